/*
 * Drives the bind-number screen end to end under Robolectric against a stub account server that
 * setUp starts fresh for each test. Each scenario reaches BindMobileActivity from a different
 * caller. bindOnScreen then enters the number and the picture code read from the server, submits
 * them, reads back the SMS code the server issued and submits that, stepping
 * TestServer.runStartedServices after each tap. assertBound checks that the screen finished with
 * BIND_MOBILE_SUCCESS and broadcast the number, and each test checks how its own caller took the
 * result.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obtatec.account.activity.AccountInfoActivity;
import com.obtatec.account.activity.BindMobileActivity;
import com.obtatec.account.activity.LoginMainActivity;
import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.sdk.activity.AssistActivity;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.LoginEmailHttpParVo;
import com.obtatec.account.sdk.listener.GetAmigoAccountInfoListener;
import com.obtatec.account.sdk.vo.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountServer;

/** Bind a mobile number, from account info, from an SNS login and from the SDK's bindPhone. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {
    private AccountServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void bindFromAccountInfo() {
        // Binding needs a logged-in account, so an email account with a password is logged in
        // first; the account info button then yields the bind intent that is fed to bindOnScreen.
        loginByEmail("bind1@mobile.test", "pass1234");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        TestServer.runStartedServices();
        TestServer.click(info, R.id.account_ll_button);
        Intent bind = shadowOf(info).getNextStartedActivity();

        // An email account has a password already: the screen asks for the number and the SMS code only.
        BindMobileActivity a = bindOnScreen(bind, "13950000001", null);
        assertEquals("13950000001", server.account("bind1@mobile.test").tn());
        assertEquals("13950000001", GNAccountSDKApplication.getInstance().getUsername());
        assertBound(a, "13950000001");
        // Back on account info, the row shows the bound number.
        shadowOf(info).receiveResult(bind, shadowOf(a).getResultCode(), null);
        String shown = ((android.widget.TextView) info.findViewById(R.id.phone_num)).getText().toString();
        // Only the leading 139 and the trailing 01 are checked, so the row may hide the digits
        // between them.
        assertTrue(shown, shown.startsWith("139") && shown.endsWith("01"));
    }

    @Test
    public void bindAfterSnsLoginThenLogsInWithTheNumber() {
        // An SNS login gives u and pk of an account without a number; LoginMainActivity sends them on.
        AccountServer.Account sns = server.addAccount(null, null, null);
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        Intent bind = new Intent(login, BindMobileActivity.class).putExtra("u", sns.userId()).putExtra("pk", sns.passKey());
        // Starting the screen for a result with BIND_MOBILE_REQUEST_CODE lets receiveResult below
        // reach the login screen's handler for that request.
        login.startActivityForResult(bind, LoginMainActivity.BIND_MOBILE_REQUEST_CODE);
        bind = shadowOf(login).getNextStartedActivity();

        // An account without a password gets one on this screen, so the helper also fills the
        // password field; the next assertions check that the server stored a hash.
        BindMobileActivity a = bindOnScreen(bind, "13950000002", "snsPass99");
        assertEquals("13950000002", server.account(sns.userId()).tn());
        assertNotNull(server.account(sns.userId()).passwordHash());
        assertBound(a, "13950000002");

        // BIND_MOBILE_SUCCESS makes the login screen log in with the new number and password.
        shadowOf(login).receiveResult(bind, shadowOf(a).getResultCode(), null);
        TestServer.runStartedServices();
        assertEquals(AccountStatus.LOGIN, GNAccountSDKApplication.getInstance().getStatus());
        assertEquals(sns.userId(), GNAccountSDKApplication.getInstance().getUser_id());
    }

    @Test
    public void aNumberOfAnotherAccountIsHandedBackToLogIn() {
        // The number is given to a first account, so binding it to the second, SNS-created account
        // collides.
        server.addAccount("13950000005", null, "pass1234");
        AccountServer.Account sns = server.addAccount(null, null, null);
        Intent bind = new Intent(app, BindMobileActivity.class).putExtra("u", sns.userId()).putExtra("pk", sns.passKey());
        ActivityController<BindMobileActivity> c = Robolectric.buildActivity(BindMobileActivity.class, bind).setup();
        // Rebuilt, for example when the phone turns, the screen shows its one number step.
        c.recreate();
        BindMobileActivity a = c.get();
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.main_pane)).getChildCount());
        TestServer.runStartedServices();
        ((EditText) a.findViewById(R.id.phone_num_et)).setText("13950000005");
        ((EditText) a.findViewById(R.id.auth_code_input_et)).setText(server.lastCaptchaCode());
        TestServer.click(a, R.id.next_step_btn);
        TestServer.runStartedServices();
        // Accepting the dialog finishes the screen with result code 1015 and the taken number in
        // its tn extra.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the main looper has queued before the screen's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(1015, shadowOf(a).getResultCode());
        assertEquals("13950000005", shadowOf(a).getResultIntent().getStringExtra("tn"));
    }

    @Test
    public void bindFromSdkBindPhone() {
        loginByEmail("bind3@mobile.test", "pass1234");
        final List<Object> heard = new ArrayList<Object>();
        // bindPhone starts AssistActivity from the application context; that activity in turn
        // starts the bind screen, whose intent must carry flag_show_when_locked.
        GioneeAccount.getInstance(app).bindPhone(app, new GetAmigoAccountInfoListener() {
            @Override
            public void onComplete(Object info) {
                heard.add(info);
            }

            @Override
            public void onCancel(Object o) {
                heard.add("cancel");
            }

            @Override
            public void onError(Exception e) {
                heard.add(e);
            }
        });
        Intent assistIntent = shadowOf(app).getNextStartedActivity();
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class, assistIntent).setup().get();
        Intent bind = shadowOf(assist).getNextStartedActivity();
        assertTrue(bind.hasExtra("flag_show_when_locked"));

        BindMobileActivity a = bindOnScreen(bind, "13950000003", null);
        assertBound(a, "13950000003");
        // The bind result goes to AssistActivity. After the main looper idles, the listener must
        // have been called exactly once, with a LoginInfo whose name is the new number.
        shadowOf(assist).receiveResult(bind, shadowOf(a).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals("13950000003", ((LoginInfo) heard.get(0)).getName());
    }

    @Test
    public void malformedNumberAndWrongCodesAreRefused() {
        loginByEmail("bind4@mobile.test", "pass1234");
        BindMobileActivity a = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        TestServer.runStartedServices();
        ((EditText) a.findViewById(R.id.phone_num_et)).setText("2395000000");
        ((EditText) a.findViewById(R.id.auth_code_input_et)).setText(server.lastCaptchaCode());
        // The ten-digit number starting with 2 is refused on the screen itself: no service starts
        // and the not_phone_number_pattern toast appears.
        TestServer.click(a, R.id.next_step_btn);
        assertNull(shadowOf(app).peekNextStartedService());
        assertEquals(app.getString(R.string.not_phone_number_pattern), ShadowToast.getTextOfLatestToast());

        // A wrong picture code: refused by the server, a new picture comes.
        String vid = server.lastCaptchaVid();
        ((EditText) a.findViewById(R.id.phone_num_et)).setText("13950000004");
        ((EditText) a.findViewById(R.id.auth_code_input_et)).setText("XXXX");
        // With XXXX as the picture code the server sends no SMS to the number and issues a new
        // picture, so lastCaptchaVid differs from the one saved before the tap.
        TestServer.click(a, R.id.next_step_btn);
        TestServer.runStartedServices();
        assertNull(server.lastSmsCode("13950000004"));
        assertFalse(vid.equals(server.lastCaptchaVid()));

        // A wrong SMS code: the number stays unbound and the screen stays open.
        ((EditText) a.findViewById(R.id.auth_code_input_et)).setText(server.lastCaptchaCode());
        // This tap uses the fresh picture code, so an SMS code is issued this time.
        TestServer.click(a, R.id.next_step_btn);
        TestServer.runStartedServices();
        // The typed code is picked to differ from the real one: if the server sent 000000 the
        // field gets 111111, otherwise 000000.
        String code = server.lastSmsCode("13950000004");
        ((EditText) a.findViewById(R.id.auth_code_edittext)).setText(code.equals("000000") ? "111111" : "000000");
        TestServer.click(a, R.id.submit_btn);
        TestServer.runStartedServices();
        assertEquals(app.getString(R.string.sms_auth_code_error), ShadowToast.getTextOfLatestToast());
        assertNull(server.account("bind4@mobile.test").tn());
        assertFalse(a.isFinishing());
    }

    /**
     * Adds an email account with the given password to the stub server and logs it in through
     * CommandManager, so the bind screens find a logged-in account; the status check fails the
     * test early if the login did not go through.
     */
    private void loginByEmail(String email, String password) {
        server.addAccount(null, email, password);
        CommandManager.loginEmail("test", new LoginEmailHttpParVo(null, null, null, password, email));
        TestServer.runStartedServices();
        assertEquals(AccountStatus.LOGIN, GNAccountSDKApplication.getInstance().getStatus());
    }

    /** Runs BindMobileActivity from the caller's intent: number + picture code, then SMS code (+ password). */
    private BindMobileActivity bindOnScreen(Intent bind, String tn, String password) {
        // Checks that the caller really started the bind screen before that intent is used to
        // build it.
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        BindMobileActivity a = Robolectric.buildActivity(BindMobileActivity.class, bind).setup().get();
        TestServer.runStartedServices();
        ((EditText) a.findViewById(R.id.phone_num_et)).setText(tn);
        ((EditText) a.findViewById(R.id.auth_code_input_et)).setText(server.lastCaptchaCode());
        // The picture code is read back from the stub server; next_step_btn then asks for the SMS
        // code, which lastSmsCode returns for this number, or null when none was sent.
        TestServer.click(a, R.id.next_step_btn);
        TestServer.runStartedServices();
        String code = server.lastSmsCode(tn);
        assertNotNull(code);
        ((EditText) a.findViewById(R.id.auth_code_edittext)).setText(code);
        // A null password leaves the password field untouched, for accounts that already have one.
        if (password != null) {
            ((EditText) a.findViewById(R.id.set_password_edit_ll).findViewById(R.id.password_edittext)).setText(password);
        }
        TestServer.click(a, R.id.submit_btn);
        TestServer.runStartedServices();
        return a;
    }

    /**
     * Checks three signs of a finished bind: the screen is finishing, its result is
     * BIND_MOBILE_SUCCESS, and a com.obtatec.bindMobileSucess broadcast carries the number in its
     * tn extra.
     */
    private void assertBound(BindMobileActivity a, String tn) {
        assertTrue(a.isFinishing());
        assertEquals(GioneeAccount.BIND_MOBILE_SUCCESS, shadowOf(a).getResultCode());
        Intent sent = null;
        // If several matching broadcasts were sent, the last one is checked.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.obtatec.bindMobileSucess".equals(i.getAction())) sent = i;
        }
        assertNotNull(sent);
        assertEquals(tn, sent.getStringExtra("tn"));
    }

}
