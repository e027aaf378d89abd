/*
 * Drives the forgotten-password flow under Robolectric against the stub account server from
 * TestServer. The login screen's forget link starts ResetPasswordActivity, whose fragments in the
 * resetpassword_rl container step from name and captcha, through an SMS code or a security answer,
 * to a new password and a completion screen. Some requests are started services that
 * runStartedServices serves. Others return on the screen's own thread, which waitFor polls while
 * idling the main looper. Each flow is checked by logging in afterwards on the same
 * LoginMainActivity, and the last test covers the older LoginActivity, which opens the reset as a
 * web page.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.obtatec.account.activity.LoginActivity;
import com.obtatec.account.activity.LoginMainActivity;
import com.obtatec.account.activity.ResetByCodeFragment;
import com.obtatec.account.activity.ResetBySTextFragment;
import com.obtatec.account.activity.ResetCompleteFragment;
import com.obtatec.account.activity.ResetNewFragment;
import com.obtatec.account.activity.ResetPasswordActivity;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountServer;

/** Reset a forgotten password, from the login screen's "forgot password" through the fragments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResetPasswordTest {

    /**
     * The cast throws ClassCastException if the id is not an EditText, and the call throws
     * NullPointerException if the id is absent from the layout on screen.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void forgottenPasswordIsResetThroughTheStepsAndTheNewOneLogsIn() throws Exception {
        AccountServer server = TestServer.start();
        String tn = "13900090001";
        server.addAccount(tn, null, "oldPass123");

        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        TestServer.click(login, R.id.forget_password_textview);
        // getNextStartedActivity consumes the recorded start. The same intent is kept as the
        // request that receiveResult answers at the end.
        Intent start = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), start.getComponent().getClassName());
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, start).setup().get();
        TestServer.runStartedServices();
        TestServer.shot(reset, "reset_ready");

        type(reset, R.id.username_edittext, tn);
        type(reset, R.id.auth_code_input_et, server.lastCaptchaCode());
        // The step after name and captcha goes out as a started service, so the fragment can be
        // checked right after runStartedServices.
        TestServer.click(reset, R.id.next_step_button);
        TestServer.runStartedServices();
        assertTrue(current(reset) instanceof ResetByCodeFragment);
        TestServer.shot(reset, "reset_by_code");

        // lastSmsCode gives the code the stub server sent to this number. Its check comes back on
        // the screen's own thread, hence waitFor instead of runStartedServices.
        type(reset, R.id.auth_code_edittext, server.lastSmsCode(tn));
        TestServer.click(reset, R.id.next_step_button);
        waitFor(() -> current(reset) instanceof ResetNewFragment);

        // A repeat that differs is refused by the screen: no request goes out.
        View pw = reset.findViewById(R.id.password_ll), rep = reset.findViewById(R.id.password_repeat_ll);
        ((EditText) pw.findViewById(R.id.password_edittext)).setText("newPass456");
        // Both rows hold a field with the same id password_edittext, so each field is looked up
        // inside its own row view rather than on the activity.
        EditText repeat = (EditText) rep.findViewById(R.id.password_edittext);
        repeat.setText("newPass457");
        TestServer.click(reset, R.id.submit_btn);
        // getError returns a CharSequence. String.valueOf turns a missing error into "null", so a
        // missing error fails the assertion instead of throwing.
        assertEquals(reset.getString(R.string.password_not_same), String.valueOf(repeat.getError()));
        // peekNextStartedService leaves the queue as it is and returns null while nothing has been
        // started.
        assertNull(shadowOf(reset.getApplication()).peekNextStartedService());
        TestServer.shot(reset, "reset_new");

        repeat.setText("newPass456");
        TestServer.click(reset, R.id.submit_btn);
        waitFor(() -> current(reset) instanceof ResetCompleteFragment);
        TestServer.shot(reset, "reset_complete");
        TestServer.click(reset, R.id.complete_btn);
        // complete_btn finishes the screen with result code 1018 and a result intent, which is
        // kept for the login screen.
        assertTrue(reset.isFinishing());
        assertEquals(1018, shadowOf(reset).getResultCode());
        Intent result = shadowOf(reset).getResultIntent();

        // The old password is refused now ...
        type(login, R.id.username_edittext, tn);
        type(login, R.id.password_edittext, "oldPass123");
        // The server's refusal shows as the error_account_or_pwd toast, and the app stays logged
        // out.
        TestServer.click(login, R.id.login_button);
        TestServer.runStartedServices();
        assertEquals(login.getString(R.string.error_account_or_pwd), ShadowToast.getTextOfLatestToast());
        assertFalse(GNAccountSDKApplication.getInstance().isLogined());
        // ... and the login screen logs in with the new one the reset handed back.
        shadowOf(login).receiveResult(start, 1018, result);
        TestServer.runStartedServices();
        assertTrue(GNAccountSDKApplication.getInstance().isLogined());
        assertEquals(tn, GNAccountSDKApplication.getInstance().getUsername());
    }

    @Test
    public void securityQuestionAnsweredRightLeadsToTheNewPassword() throws Exception {
        AccountServer server = TestServer.start();
        String tn = "13900090002";
        server.addAccount(tn, null, "oldPass123");
        // Gives the account a security question whose answer is Springfield.
        server.setSecurity(tn, "3", "Springfield");

        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        TestServer.click(login, R.id.forget_password_textview);
        Intent start = shadowOf(login).getNextStartedActivity();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, start).setup().get();
        TestServer.runStartedServices();
        type(reset, R.id.username_edittext, tn);
        type(reset, R.id.auth_code_input_et, server.lastCaptchaCode());
        TestServer.click(reset, R.id.next_step_button);
        TestServer.runStartedServices();
        assertTrue(current(reset) instanceof ResetByCodeFragment);
        View link = reset.findViewById(R.id.reset_password_by_stext_tv);
        assertEquals(View.VISIBLE, link.getVisibility());

        // The question is fetched ahead; a tap before it came only fetches it again, so the user taps until it opens.
        for (int i = 0; i < 100 && !(current(reset) instanceof ResetBySTextFragment); i++) {
            Thread.sleep(20);
            TestServer.click(reset, R.id.reset_password_by_stext_tv);
        }
        assertTrue(current(reset) instanceof ResetBySTextFragment);
        // The question shown is the one the stub server holds for the account.
        assertEquals(server.account(tn).question(), ((TextView) reset.findViewById(R.id.question_tv)).getText().toString());
        TestServer.shot(reset, "reset_by_stext");

        type(reset, R.id.answer_edittext, "Shelbyville");
        TestServer.click(reset, R.id.next_step_button);
        // The button is enabled again once the refused answer has come back, so the toast can be
        // read only after this wait.
        waitFor(() -> reset.findViewById(R.id.next_step_button).isEnabled());
        assertEquals(reset.getString(R.string.error_1011_reset_stext), ShadowToast.getTextOfLatestToast());
        assertTrue(current(reset) instanceof ResetBySTextFragment);

        type(reset, R.id.answer_edittext, "Springfield");
        TestServer.click(reset, R.id.next_step_button);
        waitFor(() -> current(reset) instanceof ResetNewFragment);
        ((EditText) reset.findViewById(R.id.password_ll).findViewById(R.id.password_edittext)).setText("newPass789");
        ((EditText) reset.findViewById(R.id.password_repeat_ll).findViewById(R.id.password_edittext)).setText("newPass789");
        TestServer.click(reset, R.id.submit_btn);
        waitFor(() -> current(reset) instanceof ResetCompleteFragment);
        TestServer.click(reset, R.id.complete_btn);

        type(login, R.id.username_edittext, tn);
        type(login, R.id.password_edittext, "newPass789");
        TestServer.click(login, R.id.login_button);
        TestServer.runStartedServices();
        assertTrue(GNAccountSDKApplication.getInstance().isLogined());
        assertEquals(tn, GNAccountSDKApplication.getInstance().getUsername());
    }

    @Test
    public void olderLoginScreenOpensTheResetPageItIsGiven() {
        TestServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.click(login, R.id.login_forgetpassword_tv);
        // Serves the request the forget tap started. The started intent is checked only after it
        // has run.
        TestServer.runStartedServices();
        Intent start = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), start.getComponent().getClassName());
        String url = start.getStringExtra("url");
        assertEquals(TestServer.url() + "/account/page/passreset", url);
        ActivityController<ResetPasswordActivity> screen = Robolectric.buildActivity(ResetPasswordActivity.class, start).setup();
        ResetPasswordActivity reset = screen.get();
        WebView web = reset.findViewById(R.id.wv);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url + "?lg="));
        assertNull(reset.getStepProgressBar());

        // The reset page sends its text; a page of another site, reached from it, sends none.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Reporting the reset page as started makes it the current page, so the sendSMS that
        // follows goes out.
        client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        reset.sendSMS("0", "10690000", "reset");
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertEquals("reset", sms.getLastSentTextMessageParams().getText());
        // Once another site's page has started, sendSMS sends nothing, and the last sent text
        // stays "reset".
        client.onPageStarted(web, "https://example.com/", null);
        reset.sendSMS("0", "10690000", "elsewhere");
        assertEquals("reset", sms.getLastSentTextMessageParams().getText());

        // The page's result, told while the screen is paused, closes it when it is back.
        screen.pause();
        reset.sendResult("{\"tn\":\"13911000001\"}");
        screen.resume();
        // Idling the main looper runs whatever the resume posted, after which the screen is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reset.isFinishing());
    }

    /** Waits (bounded) for what a request on the screen's own thread brings, idling the main looper. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 250 polls, 20 ms apart, about 5 s. Each poll idles the main looper so results
        // posted from background threads run. The final assertion fails the test if the condition
        // never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the fragment now in the resetpassword_rl container, or null if there is none.
     */
    private static Object current(ResetPasswordActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.resetpassword_rl);
    }
}
