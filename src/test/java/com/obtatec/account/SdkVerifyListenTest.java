/*
 * Drives the SDK's password re-verification entry points, and its login-status and change-mobile
 * listeners, end to end under Robolectric against the account server from TestServer.start(). Each
 * test seeds an account on the server and logs in through SdkTokenLoginTest.loginForCaller where
 * needed. It then triggers an SDK call from a caller activity or the application, plays the user's
 * part on the screen that opens, and checks what reached the listener or the result code. Every
 * click that contacts the server is followed by TestServer.runStartedServices() before the test
 * asserts on its outcome.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.obtatec.account.activity.AuthenticationActivity;
import com.obtatec.account.activity.VerificationActivity;
import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.vo.httpParVo.ChangeMobileNoCodeHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.ChangeMobileNoRefreshHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.EnterOldSecurityForChangeMobileHttpParVo;
import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.sdk.activity.AssistActivity;
import com.obtatec.account.sdk.listener.ChangeMobileListener;
import com.obtatec.account.sdk.listener.LoginStatusListener;
import com.obtatec.account.sdk.listener.verifyListener;
import com.obtatec.account.sdk.vo.LoginInfo;
import com.obtatec.account.sdk.vo.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountServer;

/** Re-verify the password for a caller, and the login-state and mobile-change listeners. */
@RunWith(RobolectricTestRunner.class)
public class SdkVerifyListenTest {
    private AccountServer server;
    private Application app;

    @Before
    public void setUp() {
        // A new server is started before every test, so the accounts each test adds with
        // addAccount belong to that test alone.
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Records which callback fired as a single word, ok, cancel or error, and stays null if none
     * fired; the tests make a new one for each SDK call so that a value left by an earlier call
     * can't satisfy a later assertion.
     */
    static final class Verdict implements verifyListener {
        String result;
        public void onSucess(Object o) { result = "ok"; }
        public void onCancel(Object o) { result = "cancel"; }
        public void onError(Exception e) { result = "error"; }
    }

    /** Types the password into the verify screen the AssistActivity opened and hands its result back. */
    private static void answer(AssistActivity assist, String password) {
        AuthenticationActivity auth = SdkCallerApp.startRequested(assist, AuthenticationActivity.class).get();
        ((EditText) auth.findViewById(R.id.password_et)).setText(password);
        auth.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
        // A right password makes the screen finish itself, while a rejected one leaves it open, so
        // the test presses cancel to close it; in both branches the screen's result then goes back
        // to the assist activity, which is what the listener hears as ok or cancel.
        if (auth.isFinishing()) {
            SdkCallerApp.returnResult(assist, auth);
        } else {
            auth.findViewById(R.id.cancel_btn).performClick();
            SdkCallerApp.returnResult(assist, auth);
        }
    }

    @Test
    public void verifyPasswordForCaller() throws Exception {
        AccountServer.Account a = server.addAccount("13955500011", null, "right123");
        // The verify calls below need an account already logged in, so the login runs before any
        // of them.
        SdkTokenLoginTest.loginForCaller(app, "13955500011", "right123");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GioneeAccount sdk = GioneeAccount.getInstance(caller);
        // The LoginInfo is built by hand with the seeded account's user id and number rather than
        // read back from the SDK.
        LoginInfo me = new LoginInfo();
        me.setUid(a.userId());
        me.setName("13955500011");

        Verdict v = new Verdict();
        sdk.verify(caller, me, v);
        answer(SdkCallerApp.runAssist(caller), "right123");
        assertEquals("ok", v.result);

        v = new Verdict();
        sdk.verify(caller, me, v);
        // A wrong password ends as cancel rather than error, because answer() presses cancel on
        // the screen that stayed open.
        answer(SdkCallerApp.runAssist(caller), "wrong999");
        assertEquals("cancel", v.result);

        // verifyForSP: the same check over the lock screen.
        v = new Verdict();
        sdk.verifyForSP(app, me, v);
        AssistActivity assist = SdkCallerApp.runAssist(app);
        // Unlike verify, verifyForSP is given the application rather than an activity, and the
        // assist activity it starts carries FLAG_SHOW_WHEN_LOCKED set to true.
        assertTrue(assist.getIntent().getBooleanExtra(GioneeAccount.FLAG_SHOW_WHEN_LOCKED, false));
        answer(assist, "right123");
        assertEquals("ok", v.result);

        // authenticate: the caller's own activity gets the result code.
        sdk.authenticate("13955500011", caller, 7);
        AuthenticationActivity auth = SdkCallerApp.startRequested(caller, AuthenticationActivity.class).get();
        ((EditText) auth.findViewById(R.id.password_et)).setText("wrong999");
        auth.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
        // After a wrong password the same screen stays open, so the retry below types into it
        // again instead of starting a new one.
        assertFalse(auth.isFinishing());
        ((EditText) auth.findViewById(R.id.password_et)).setText("right123");
        auth.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
        assertEquals(GioneeAccount.Authentication_SUCCESS, shadowOf(auth).getResultCode());

        // activityVerify: started for request 103; the caller hands its result to the SDK.
        v = new Verdict();
        sdk.activityVerify(caller, me, v);
        auth = SdkCallerApp.startRequested(caller, AuthenticationActivity.class).get();
        ((EditText) auth.findViewById(R.id.password_et)).setText("right123");
        auth.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
        assertEquals(GioneeAccount.VERIFY, shadowOf(caller).getNextStartedActivityForResult().requestCode);
        // The test passes the screen's result code and intent on to onActivityResult, as the
        // caller activity would from its own result callback; the listener is checked only after
        // this hand-off.
        sdk.onActivityResult(GioneeAccount.VERIFY, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        assertEquals("ok", v.result);
    }

    @Test
    public void verificationWithoutAnAccountUsesTheNumberJustReset() {
        server.addAccount("13955500051", null, "new12345");
        VerificationActivity screen = Robolectric.buildActivity(VerificationActivity.class,
                new Intent(app, VerificationActivity.class).putExtra("app_id", "app-v")).setup().get();
        // The verification screen opens with a dialog, and its forget-password button starts the
        // reset screen whose intent is read on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.forget_password_button).performClick();
        Intent reset = shadowOf(screen).getNextStartedActivity();
        // Handing back request code 1018 with tel_no and password extras plays the reset screen's
        // reply; with no account logged in, the screen then verifies with that number and
        // password, which ends in Verification_SUCCESS.
        shadowOf(screen).receiveResult(reset, 1018,
                new Intent().putExtra("tel_no", "13955500051").putExtra("password", "new12345"));
        TestServer.runStartedServices();
        assertEquals(VerificationActivity.Verification_SUCCESS, shadowOf(screen).getResultCode());
    }

    @Test
    public void loginLogoutAndNumberChangeReachTheListeners() throws Exception {
        AccountServer.Account a = server.addAccount("13955500012", null, "pass1234");
        SdkCallerApp.registerReceivers(app);
        // Each listener call is appended as text in arrival order; the final logout check reads
        // only the last entry, because login and mobile entries come first.
        final List<String> heard = new ArrayList<String>();
        GioneeAccount sdk = GioneeAccount.getInstance(app);
        sdk.registeLoginStatusListener(new LoginStatusListener() {
            public void onLogin(String uid) { heard.add("login " + uid); }
            public void onLoginout(String uid) { heard.add("logout"); }
            public void onError(Exception e) { }
        });
        sdk.registeChangeMobileListener(new ChangeMobileListener() {
            public void onChange(Object phone) { heard.add("mobile " + ((Phone) phone).getName()); }
            public void onError(Exception e) { }
        });

        SdkTokenLoginTest.loginForCaller(app, "13955500012", "pass1234");
        assertTrue(heard.toString(), heard.contains("login " + a.userId()));

        // The number change, as the change-mobile screens send it: password, new number, its SMS code.
        final Bundle[] reply = new Bundle[1];
        // Replies to the CommandManager calls below come to the handler registered under the key
        // they name, SdkCaller, and this handler keeps only the latest reply's data bundle.
        GNAccountSDKApplication.getInstance().addHandler("SdkCaller", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) { reply[0] = msg.getData(); }
        });
        CommandManager.EnterOldSecurityForChangeMobile("SdkCaller",
                new EnterOldSecurityForChangeMobileHttpParVo(null, "vtext", null, "pass1234", "13955500012"));
        TestServer.runStartedServices();
        // The session returned by the password step is carried into both later steps, so the three
        // commands must run in this order.
        String session = reply[0].getString("session");
        CommandManager.changeMobileNoRefresh("SdkCaller", new ChangeMobileNoRefreshHttpParVo(session, "13955500013"));
        TestServer.runStartedServices();
        CommandManager.changeMobileNoCode("SdkCaller",
                new ChangeMobileNoCodeHttpParVo(session, "13955500013", server.lastSmsCode("13955500013")));
        TestServer.runStartedServices();
        assertTrue(heard.toString(), heard.contains("mobile 13955500013"));

        // Logout through the AIDL another app calls.
        AccountService service = Robolectric.buildService(AccountService.class).create().get();
        // The binder comes from the service's onBind with an intent named after the AIDL
        // interface, and asInterface turns it into the interface another app would call.
        GNAccountInterface.Stub.asInterface(service.onBind(new Intent(GNAccountInterface.class.getName())))
                .logoutGioneeAccount();
        // Idling the main looper delivers whatever the logout posted before the last heard entry
        // is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("logout", heard.get(heard.size() - 1));
    }
}
