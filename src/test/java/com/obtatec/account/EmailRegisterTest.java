/*
 * Walks through email registration under Robolectric against a stub server. The one-key register
 * screen opens EmailRegisterActivity, which registers the address with a password and the picture
 * code and then opens EmailVerifycationActivity. The verify screen refuses while the server holds
 * the address unactivated; once it is activated, the screen finishes with result 1016 and the SDK
 * logged in as the new account. pause() comes before each tap so that the screens' throttle lets
 * the tap through.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.obtatec.account.activity.EmailRegisterActivity;
import com.obtatec.account.activity.EmailVerifycationActivity;
import com.obtatec.account.activity.OneKeyRegisterActivity;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.AccountServer;

/** Register with an email address, activate it, log in. */
@RunWith(RobolectricTestRunner.class)
public class EmailRegisterTest {

    /** The user takes a second between taps (screens throttle taps by the phone's uptime). */
    private static void pause() {
        // Moving the main looper's clock on by one second lets the next tap pass the throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void registersByEmailAndLogsInOnceActivated() {
        AccountServer server = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        pause();
        OneKeyRegisterActivity oneKey = Robolectric.buildActivity(OneKeyRegisterActivity.class,
                new Intent(app, OneKeyRegisterActivity.class).putExtra("host", true)).setup().get();
        oneKey.findViewById(R.id.email_register).performClick();
        Intent toEmail = shadowOf(oneKey).getNextStartedActivity();
        assertEquals(EmailRegisterActivity.class.getName(), toEmail.getComponent().getClassName());

        EmailRegisterActivity reg = Robolectric.buildActivity(EmailRegisterActivity.class, toEmail).setup().get();
        TestServer.runStartedServices();
        // Both fields ask for a text keyboard: one for an address, one for a password.
        assertEquals(InputType.TYPE_CLASS_TEXT,
                ((EditText) reg.findViewById(R.id.username_edittext)).getInputType() & InputType.TYPE_MASK_CLASS);
        // The mask keeps only the input class: TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD
        // masks down to TYPE_CLASS_TEXT, so a password or email variation does not fail the check.
        assertEquals(InputType.TYPE_CLASS_TEXT,
                ((EditText) reg.findViewById(R.id.password_edittext)).getInputType() & InputType.TYPE_MASK_CLASS);
        ((EditText) reg.findViewById(R.id.username_edittext)).setText("reg.mail1@example.org");
        ((EditText) reg.findViewById(R.id.password_edittext)).setText("abc12345");
        ((EditText) reg.findViewById(R.id.auth_code_input_et)).setText(server.lastCaptchaCode());
        pause();
        reg.findViewById(R.id.fill_width_bt).performClick();
        TestServer.runStartedServices();
        TestServer.runStartedServices();
        // The account exists on the server once registration succeeds, but it stays unactivated
        // until markEmailActivated.
        AccountServer.Account a = server.account("reg.mail1@example.org");
        assertNotNull(a);
        assertFalse(a.emailActivated());
        Intent toVerify = shadowOf(reg).getNextStartedActivity();
        assertEquals(EmailVerifycationActivity.class.getName(), toVerify.getComponent().getClassName());

        EmailVerifycationActivity verify = Robolectric.buildActivity(EmailVerifycationActivity.class, toVerify).setup().get();
        TestServer.runStartedServices();
        // Not yet activated: the screen says so.
        pause();
        verify.findViewById(R.id.fill_width_bt).performClick();
        TestServer.runStartedServices();
        assertEquals(app.getString(R.string.confirm_account_activated), ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());

        // Activation happens outside the app, here by marking the address on the stub server; the
        // same button then succeeds.
        server.markEmailActivated("reg.mail1@example.org");
        pause();
        verify.findViewById(R.id.fill_width_bt).performClick();
        TestServer.runStartedServices();
        // The verify screen finishes with result 1016, and the SDK's user id is the new account's,
        // so success also logs the user in.
        assertEquals(1016, shadowOf(verify).getResultCode());
        assertTrue(verify.isFinishing());
        assertEquals(a.userId(), GNAccountSDKApplication.getInstance().getUser_id());
    }
}
