/*
 * Covers login from the UserCenterActivity hub through the older LoginActivity, and the older
 * auto-login check that AccountService runs for task 8. The hub is paused and stopped while
 * LoginActivity is in front, then restarted so it redraws its title with the logged-in name. Login
 * state is checked in the SDK object, shared preferences, the accountStatus provider and the
 * loginresult broadcast. providerStatus and lastLoginResult are package-level helpers that
 * AutoLoginLogoutTest also calls.
 */
package com.obtatec.account.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.obtatec.account.AccountService;
import com.obtatec.account.R;
import com.obtatec.account.TestServer;
import com.obtatec.account.activity.LoginActivity;
import com.obtatec.account.activity.UserCenterActivity;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountServer;

/** Log in from the user-center hub through the older LoginActivity, and the older auto-login, task 8. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HubLoginTest {

    /**
     * Reads the status column of the provider's first row; try-with-resources closes the cursor.
     * If the provider returned no row, getString would throw and fail the test.
     */
    static String providerStatus() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.obtatec.account/accountStatus"), null, null, null, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex("status"));
        }
    }

    /**
     * Scans every broadcast the application sent and keeps the last with the loginresult action,
     * so the latest outcome wins; returns null when none was sent.
     */
    static Intent lastLoginResult() {
        Intent last = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.obtatec.account.broadcast.loginresult".equals(i.getAction())) last = i;
        }
        return last;
    }

    @Test
    public void hubLoginThroughOlderScreenThenAutoLoginCheck() throws Exception {
        AccountServer server = TestServer.start();
        AccountServer.Account acc = server.addAccount("13910000021", null, "oldpass1");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<UserCenterActivity> hubCtl = Robolectric.buildActivity(UserCenterActivity.class).setup();
        UserCenterActivity hub = hubCtl.get();
        hub.findViewById(R.id.account_manager_rl).performClick();
        Intent toLogin = shadowOf(hub).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Pausing and stopping the hub mirrors it going to the background behind LoginActivity.
        hubCtl.pause().stop();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        TestServer.shot(login, "login_old");
        TestServer.runStartedServices();
        ((EditText) login.findViewById(R.id.login_accounts_edittext)).setText("13910000021");
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText("bad-pass");
        login.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
        // A refused password shows the error_account_or_pwd toast and keeps the screen open for
        // another try.
        assertEquals(login.getString(R.string.error_account_or_pwd), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_password_edittext)).setText("oldpass1");
        login.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The result intent carries the account status as a JSON string under accountStatus.
        JSONObject result = new JSONObject(shadowOf(login).getResultIntent().getStringExtra("accountStatus"));
        assertEquals(acc.userId(), result.getString("user_id"));
        GNAccountSDKApplication g = GNAccountSDKApplication.getInstance();
        assertTrue(g.isLogined());
        assertEquals("13910000021", g.getUsername());
        assertEquals(1, GNAccountSDKApplication.getSp().getInt("status", 0));
        assertEquals("login", providerStatus());
        assertEquals("login", lastLoginResult().getStringExtra("login_result"));

        // Restarting and resuming the hub makes its title show current_account followed by the
        // logged-in number.
        hubCtl.restart().resume();
        assertEquals(hub.getString(R.string.current_account) + "13910000021",
                ((TextView) hub.findViewById(R.id.title_login_status_tv)).getText().toString());

        // the older auto-login (task 8) checks the stored user id and pass key with the server
        Intent check = new Intent(app, AccountService.class).putExtra("task", 8);
        app.startService(check);
        TestServer.runStartedServices();
        // With the stored key intact, the task 8 check keeps the login.
        assertTrue(g.isLogined());
        // a pass key the server no longer takes logs the account out
        g.setPass_key("0000000000000000000000000000000000000000");
        app.startService(check);
        TestServer.runStartedServices();
        assertFalse(g.isLogined());
        // The task 8 logout clears the same places the login set: status 0 in preferences, unlogin
        // in the provider and a logout broadcast.
        assertEquals(0, GNAccountSDKApplication.getSp().getInt("status", 0));
        assertEquals("unlogin", providerStatus());
        assertEquals("logout", lastLoginResult().getStringExtra("login_result"));
    }
}
