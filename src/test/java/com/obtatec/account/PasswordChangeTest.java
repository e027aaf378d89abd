/*
 * Runs the password and security-question screens against the stub server. Each test logs in
 * through the real login screen, walks the screens by the intents each one starts, and proves the
 * change by logging in again. login types and submits the credentials, then runs the queued
 * services and reads the app's logged-in state; next checks the class of the activity just started
 * and builds it. Before relogging, a test sets UNLOGIN, since login only reads the logged-in state
 * and would otherwise still see the earlier session.
 */
package com.obtatec.account;

import static com.obtatec.account.TestServer.click;
import static com.obtatec.account.ResetPasswordTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtatec.account.activity.AccountInfoActivity;
import com.obtatec.account.activity.AccountManagerActivity;
import com.obtatec.account.activity.LoginMainActivity;
import com.obtatec.account.activity.ModifyPasswordActivity;
import com.obtatec.account.activity.PreModifyPasswordActivity;
import com.obtatec.account.activity.PreSecuritySettingActivity;
import com.obtatec.account.activity.SecuritySettingActivity;
import com.obtatec.account.activity.SetPasswordActivity;
import com.obtatec.account.activity.SetPasswordMacActivity;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountServer;

/** Change the password with the old one, set one by SMS code or MAC, the security question. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordChangeTest {

    @Before
    public void setUp() {
        // Starts the stub server before each test; tests also call start themselves to get the
        // server they seed.
        TestServer.start();
    }

    /** Logs in through the login screen, as a user would; true when the app is logged in afterwards. */
    static boolean login(String tn, String password) {
        // A fresh login screen on each call, so earlier typing never carries over.
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        type(login, R.id.username_edittext, tn);
        type(login, R.id.password_edittext, password);
        click(login, R.id.login_button);
        // The login click only queues a service; running it here settles the result before
        // isLogined is read.
        TestServer.runStartedServices();
        return GNAccountSDKApplication.getInstance().isLogined();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The activity must have started one; a null intent fails on the next line. Reading it
        // also consumes it, so the next call sees the following one.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test
    public void passwordIsChangedWithTheOldOne() throws Exception {
        AccountServer server = TestServer.start();
        String tn = "13900090011";
        // Seeds the number with a password, passing null as the middle argument.
        server.addAccount(tn, null, "oldPass123");
        assertTrue(login(tn, "oldPass123"));

        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        click(manager, R.id.motify_password_tv);
        PreModifyPasswordActivity pre = next(manager, PreModifyPasswordActivity.class);
        TestServer.shot(pre, "pre_modify_password");

        // A wrong old password must give the error toast and open no next screen.
        type(pre, R.id.password_et, "wrongPass1");
        click(pre, R.id.next_step_btn);
        TestServer.runStartedServices();
        assertEquals(pre.getString(R.string.error_account_or_pwd), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(pre).getNextStartedActivity());

        type(pre, R.id.password_et, "oldPass123");
        click(pre, R.id.next_step_btn);
        TestServer.runStartedServices();
        ModifyPasswordActivity modify = next(pre, ModifyPasswordActivity.class);
        TestServer.shot(modify, "modify_password");
        type(modify, R.id.new_password_et, "newPass456");
        type(modify, R.id.repeat_password_et, "newPass456");
        click(modify, R.id.submit_btn);
        TestServer.runStartedServices();
        assertTrue(modify.isFinishing());
        // The modify screen must finish with result code 140.
        assertEquals(140, shadowOf(modify).getResultCode());

        // Forces UNLOGIN so the relogin checks depend on the server's answer alone.
        GNAccountSDKApplication.getInstance().setStatus(com.obtatec.account.sdk.core.AccountStatus.UNLOGIN);
        assertFalse(login(tn, "oldPass123"));
        assertTrue(login(tn, "newPass456"));
    }

    @Test
    public void passwordIsSetBySmsCode() throws Exception {
        AccountServer server = TestServer.start();
        String tn = "13900090021";
        server.addAccount(tn, null, "oldPass123");
        assertTrue(login(tn, "oldPass123"));

        // Account info opens it with a plain intent.
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)).setup().get();
        click(set, R.id.get_identify_code_btn);
        TestServer.runStartedServices();
        // The code the server generated for this number, read back from the stub.
        String code = server.lastSmsCode(tn);
        assertEquals(set.getString(R.string.wait_identifyCode_sms), ((TextView) set.findViewById(R.id.imformation_tv)).getText().toString());
        TestServer.shot(set, "set_password");

        // Picks a wrong code that cannot equal the real one: "111111" when the real one is
        // "000000", otherwise "000000".
        type(set, R.id.identifyCode_edittext, "000000".equals(code) ? "111111" : "000000");
        type(set, R.id.password_edittext, "smsPass789");
        click(set, R.id.submit_button);
        TestServer.runStartedServices();
        // A wrong code must keep the screen open.
        assertFalse(set.isFinishing());

        // Only the code is retyped; the password typed before is kept.
        type(set, R.id.identifyCode_edittext, code);
        click(set, R.id.submit_button);
        TestServer.runStartedServices();
        assertTrue(set.isFinishing());

        assertStillLoggedInAndInfoRefreshes();
        GNAccountSDKApplication.getInstance().setStatus(com.obtatec.account.sdk.core.AccountStatus.UNLOGIN);
        assertFalse(login(tn, "oldPass123"));
        assertTrue(login(tn, "smsPass789"));
    }

    /** The next signed request (the account info refresh) goes with the new pass key: refused, it would log out. */
    private static void assertStillLoggedInAndInfoRefreshes() {
        // Building AccountInfoActivity queues the refresh; after it runs, the app must still be
        // logged in and the screen still open.
        assertTrue(GNAccountSDKApplication.getInstance().isLogined());
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        TestServer.runStartedServices();
        assertTrue(GNAccountSDKApplication.getInstance().isLogined());
        assertFalse(info.isFinishing());
    }

    @Test
    public void passwordIsSetWithTheMacSignedCallWhileLoggedIn() throws Exception {
        AccountServer server = TestServer.start();
        String tn = "13900090031";
        server.addAccount(tn, null, "oldPass123");
        assertTrue(login(tn, "oldPass123"));

        SetPasswordMacActivity set = Robolectric.buildActivity(SetPasswordMacActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetPasswordMacActivity.class)).setup().get();
        TestServer.shot(set, "set_password_mac");
        ((EditText) set.findViewById(R.id.password_ll).findViewById(R.id.password_edittext)).setText("macPass789");
        ((EditText) set.findViewById(R.id.password_repeat_ll).findViewById(R.id.password_edittext)).setText("macPass789");
        click(set, R.id.submit_btn);
        TestServer.runStartedServices();
        assertTrue(set.isFinishing());
        // The MAC-signed screen must finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        assertStillLoggedInAndInfoRefreshes();
        GNAccountSDKApplication.getInstance().setStatus(com.obtatec.account.sdk.core.AccountStatus.UNLOGIN);
        assertFalse(login(tn, "oldPass123"));
        assertTrue(login(tn, "macPass789"));
    }

    @Test
    public void securityQuestionIsSavedAfterThePasswordCheck() throws Exception {
        AccountServer server = TestServer.start();
        String tn = "13900090041";
        server.addAccount(tn, null, "oldPass123");
        assertTrue(login(tn, "oldPass123"));

        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        click(manager, R.id.account_security_settings_tv);
        PreSecuritySettingActivity pre = next(manager, PreSecuritySettingActivity.class);
        type(pre, R.id.password_et, "wrongPass1");
        click(pre, R.id.next_step_btn);
        TestServer.runStartedServices();
        assertEquals(pre.getString(R.string.error_account_or_pwd), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(pre).getNextStartedActivity());

        type(pre, R.id.password_et, "oldPass123");
        click(pre, R.id.next_step_btn);
        TestServer.runStartedServices();
        // peek leaves the intent queued, so next can still consume it, while keeping a reference
        // for receiveResult at the end.
        Intent toSetting = shadowOf(pre).peekNextStartedActivity();
        SecuritySettingActivity setting = next(pre, SecuritySettingActivity.class);
        Spinner questions = setting.findViewById(R.id.security_question_spinner);
        // Four questions; position 2 must be the city question.
        assertEquals(4, questions.getCount());
        assertEquals("In which city were you born?", questions.getItemAtPosition(2).toString());
        TestServer.shot(setting, "security_setting");

        // The answer is 2 to 32 characters; nothing is sent otherwise.
        EditText answer = setting.findViewById(R.id.security_answer_et);
        // Each row pairs an invalid answer with the string resource name of the error it must
        // show: lengths 0, 1 and 33, the last one above the 32 limit.
        String[][] bad = {{"", "answer_not_null"}, {"a", "answer_short"}, {"abcdefghijklmnopqrstuvwxyz1234567", "answer_long"}};
        for (String[] b : bad) {
            answer.setText(b[0]);
            click(setting, R.id.save_answer_btn);
            // Looks the resource up by name so the table can hold names instead of ids.
            int id = setting.getResources().getIdentifier(b[1], "string", setting.getPackageName());
            assertEquals(setting.getString(id), String.valueOf(answer.getError()));
        }
        // None of the invalid attempts may queue a service.
        assertEquals(null, shadowOf(setting.getApplication()).peekNextStartedService());

        questions.setSelection(2);
        // Idling lets the spinner's selection listener run before the answer is saved.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        answer.setText("Springfield");
        click(setting, R.id.save_answer_btn);
        TestServer.runStartedServices();
        assertTrue(setting.isFinishing());
        // Selecting position 2 must store question id "3" on the server.
        assertEquals("3", server.account(tn).questionId());
        assertEquals("Springfield", server.account(tn).answer());
        // Feeding result 153 back for the settings intent must finish the password check screen.
        shadowOf(pre).receiveResult(toSetting, 153, null);
        assertTrue(pre.isFinishing());
    }
}
