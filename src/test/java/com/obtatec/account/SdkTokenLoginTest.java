/*
 * Plays another app that calls GioneeAccount to log in, read account info and get a token for an
 * app id, against the stub server. An SDK call can start AssistActivity, which opens an account
 * screen for result. The helpers run that screen, serve its requests and hand its result back,
 * after which Got holds what reached the caller. loginForCaller is also used by SdkAccountDataTest
 * and SdkAidlTest.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.obtatec.account.activity.AuthorizationActivityNew;
import com.obtatec.account.activity.BindMobileActivity;
import com.obtatec.account.activity.LoginMainActivity;
import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.sdk.activity.AssistActivity;
import com.obtatec.account.sdk.listener.GetAmigoAccountInfoListener;
import com.obtatec.account.sdk.listener.LoginResultListener;
import com.obtatec.account.sdk.vo.LoginInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AccountServer;

/** Log in for another app, and a token for an app id. */
@RunWith(RobolectricTestRunner.class)
public class SdkTokenLoginTest {
    private AccountServer server;
    private Application app;

    @Before
    public void setUp() {
        // Each test gets a freshly started stub server and adds its own account.
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Serves both listener types. Success of either kind lands in complete, and both cancel and
     * error set cancel.
     */
    static final class Got implements GetAmigoAccountInfoListener, LoginResultListener {
        Object complete;
        boolean cancel;
        public void onComplete(Object o) { complete = o; }
        public void onSucess(Object o) { complete = o; }
        public void onCancel(Object o) { cancel = true; }
        public void onError(Exception e) { cancel = true; }
    }

    /** GioneeAccount.login as another app calls it: the login screen, then the caller's listener. */
    static LoginInfo loginForCaller(Application app, String name, String password) {
        Got got = new Got();
        GioneeAccount.getInstance(app).login(app, got);
        // A finishing AssistActivity shows that it passed the result on and closed.
        assertTrue(logInOnTheAssistedScreen(app, name, password).isFinishing());
        // The cast gives null if the listener heard no success.
        return (LoginInfo) got.complete;
    }

    /** The login screen the SDK's AssistActivity opens: typed in, sent, its result handed back. */
    static AssistActivity logInOnTheAssistedScreen(Application app, String name, String password) {
        AssistActivity assist = SdkCallerApp.runAssist(app);
        LoginMainActivity login = SdkCallerApp.startRequested(assist, LoginMainActivity.class).get();
        ((EditText) login.findViewById(R.id.username_edittext)).setText(name);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
        assertTrue("login screen finished", login.isFinishing());
        // This hands the login's result back to AssistActivity, which answers the caller's
        // listener.
        SdkCallerApp.returnResult(assist, login);
        return assist;
    }

    @Test
    public void loginForAnotherAppReachesItsListener() {
        AccountServer.Account a = server.addAccount("13955500001", null, "pass1234");
        LoginInfo info = loginForCaller(app, "13955500001", "pass1234");
        assertNotNull(info);
        assertEquals(a.userId(), info.getUid());
        assertEquals("13955500001", info.getName());

        // getAmigoAccountInfo answers at once from the stored account.
        Got got = new Got();
        GioneeAccount.getInstance(app).getAmigoAccountInfo(app, got);
        // complete is already set when the call returns, and holds a Phone here.
        assertEquals(a.userId(), ((com.obtatec.account.sdk.vo.Phone) got.complete).getUid());
    }

    @Test
    public void tokenForAnAppId() throws Exception {
        AccountServer.Account a = server.addAccount("13955500002", null, "pass1234");
        GioneeAccount sdk = GioneeAccount.getInstance(app);

        // Logged out: the login screen comes first, with the app id, and asks for the token.
        Got got = new Got();
        // Logged out, authorization opens the login screen first. After the handback, complete is
        // a JSON string holding the token for that app id.
        sdk.authorization(app, "app-token-1", got);
        logInOnTheAssistedScreen(app, "13955500002", "pass1234");
        JSONObject status = new JSONObject((String) got.complete);
        // The server account is looked up by user id here, where SdkAidlTest uses the phone
        // number.
        assertEquals(server.account(a.userId()).token("app-token-1"),
                status.getJSONObject("token").getString("token"));

        // Logged in with a phone: the authorization screen, then the token of another app id.
        got = new Got();
        sdk.authorization(app, "app-token-2", got);
        AssistActivity assist = SdkCallerApp.runAssist(app);
        AuthorizationActivityNew auth = SdkCallerApp.startRequested(assist, AuthorizationActivityNew.class).get();
        // Already logged in, the authorization screen's login_button sends the token request,
        // which runStartedServices serves.
        auth.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
        SdkCallerApp.returnResult(assist, auth);
        status = new JSONObject((String) got.complete);
        assertEquals(a.userId(), status.getString("user_id"));
        assertEquals(server.account(a.userId()).token("app-token-2"),
                status.getJSONObject("token").getString("token"));
    }

    @Test
    public void tokenWithoutPhoneBindsFirst() {
        // The account has no phone number, only an email.
        server.addAccount(null, "sdk-nophone@example.com", "pass1234");
        loginForCaller(app, "sdk-nophone@example.com", "pass1234");
        // This branch adds no NEW_TASK flag: the caller passes its Activity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Got got = new Got();
        GioneeAccount.getInstance(caller).authorization(caller, "app-token-3", got);
        AssistActivity assist = SdkCallerApp.runAssist(app);
        // AssistActivity is told to run the bind-mobile task rather than the authorization.
        assertEquals(GioneeAccount.BIND_MOBILE, assist.getIntent().getIntExtra("task", -1));
        BindMobileActivity bind = SdkCallerApp.startRequested(assist, BindMobileActivity.class).get();
        // Leaving the bind screen answers 410, and the caller hears the cancel.
        bind.onBackPressed();
        assertEquals(410, shadowOf(bind).getResultCode());
        SdkCallerApp.returnResult(assist, bind);
        assertTrue(got.cancel);
    }

    @Test
    public void accountInfoForAqmmLogsInFirst() {
        AccountServer.Account a = server.addAccount("13955500003", null, "pass1234");
        Got got = new Got();
        // The AQMM variant also starts with the login screen and answers a LoginInfo.
        GioneeAccount.getInstance(app).getAmigoAccountInfoForAQMM(app, got);
        logInOnTheAssistedScreen(app, "13955500003", "pass1234");
        assertEquals(a.userId(), ((LoginInfo) got.complete).getUid());
    }

    @Test
    public void assistWithAnUnknownTaskCloses() {
        Intent intent = new Intent(app, AssistActivity.class).putExtra("task", 999);
        // Task 999 is not one AssistActivity runs, so it is finishing right after setup.
        assertTrue(Robolectric.buildActivity(AssistActivity.class, intent).setup().get().isFinishing());
    }
}
