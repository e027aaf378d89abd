/*
 * Checks the user center hub on a fresh install, where no account is logged in, and its account
 * entry, which sends the user to the login screen.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obtatec.account.activity.LoginActivity;
import com.obtatec.account.activity.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterHubTest {

    @Test
    public void freshInstallShowsLoggedOutAndAccountEntryOpensLogin() {
        UserCenterActivity hub = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        TextView status = hub.findViewById(R.id.title_login_status_tv);
        assertEquals(hub.getString(R.string.unlogin), status.getText().toString());

        hub.findViewById(R.id.account_manager_rl).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The "from" extra tells LoginActivity that it was opened from the account manager entry.
        assertEquals("accountManager", next.getStringExtra("from"));
    }
}
