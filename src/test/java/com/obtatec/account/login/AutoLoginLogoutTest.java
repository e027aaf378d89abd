/*
 * Checks the login and logout paths other apps reach through the SDK. BussinessActivity runs a
 * login or auto-login task taken from its extras. Logout arrives through
 * GioneeAccount.callLoginOut, the SIM-change broadcast, AccountManagerActivity's logout button,
 * the AIDL GNAccountInterface, and AccountInfoActivity after a password check. Each test logs in
 * with phoneLogin and then checks logout with assertLoggedOut. That helper inspects the SDK
 * object, shared preferences, the accountStatus provider, the last loginresult broadcast and
 * AccountManager together.
 */
package com.obtatec.account.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.obtatec.account.AccountService;
import com.obtatec.account.R;
import com.obtatec.account.TestServer;
import com.obtatec.account.activity.AccountInfoActivity;
import com.obtatec.account.activity.AccountManagerActivity;
import com.obtatec.account.activity.AuthenticationActivity;
import com.obtatec.account.activity.BussinessActivity;
import com.obtatec.account.activity.LoginActivity;
import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.guide.SimCheckerReceiver;
import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.db.DaoFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AccountServer;

/** Auto-login and phone login for another app (BussinessActivity), log out. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginLogoutTest {
    /**
     * Field initializers run for each test instance, so the server is started before every test
     * body and before g is read.
     */
    private final AccountServer server = TestServer.start();
    private final Application app = RuntimeEnvironment.getApplication();
    private final GNAccountSDKApplication g = GNAccountSDKApplication.getInstance();

    /** BussinessActivity as the SDK's callPhoneLoginTask / callPhoneAutoLoginTask start it. */
    private void bussiness(Bundle extras) {
        // The class is set by name on the application context, the way an outside caller builds
        // the intent.
        Intent i = new Intent().setClassName(app, BussinessActivity.class.getName()).putExtras(extras);
        BussinessActivity b = Robolectric.buildActivity(BussinessActivity.class, i).setup().get();
        // The activity must finish during setup; any service it started runs only in
        // runStartedServices, so the task's outcome is in place when this method returns.
        assertTrue(b.isFinishing());
        TestServer.runStartedServices();
    }

    /**
     * tn and pt carry the phone number and password for the LOGIN task.
     */
    private void phoneLogin(String tn, String pt) {
        Bundle b = new Bundle();
        b.putInt("task_id", BussinessActivity.LOGIN);
        b.putString("tn", tn);
        b.putString("pt", pt);
        bussiness(b);
    }

    /**
     * Every store must show the logout at once; a null u skips only the check of the user id in
     * the logout broadcast, which the older logout paths use.
     */
    private void assertLoggedOut(String u) {
        assertFalse(g.isLogined());
        assertNull(g.getUser_id());
        // 0 is both the default here and the logged-out value, so a missing status key also
        // passes.
        assertEquals(0, GNAccountSDKApplication.getSp().getInt("status", 0));
        assertNull(GNAccountSDKApplication.getSp().getString("pass_key", null));
        assertEquals("unlogin", HubLoginTest.providerStatus());
        Intent last = HubLoginTest.lastLoginResult();
        assertEquals("logout", last.getStringExtra("login_result"));
        if (u != null) assertEquals(u, last.getStringExtra("u"));
        // No amigo_account entry may remain; a login adds one, as the older-logout test counts.
        assertEquals(0, AccountManager.get(app).getAccountsByType("amigo_account").length);
    }

    @Test
    public void phoneLoginAndAutoLoginForAnotherAppThenSdkLogout() {
        AccountServer.Account acc = server.addAccount("13910000031", null, "apppass1");
        // The wrong password leaves the SDK logged out, and the right one then logs in, so the
        // failed attempt left nothing blocking.
        phoneLogin("13910000031", "wrongpw1");
        assertFalse(g.isLogined());
        phoneLogin("13910000031", "apppass1");
        assertTrue(g.isLogined());
        assertEquals(acc.userId(), g.getUser_id());
        assertEquals("login", HubLoginTest.providerStatus());
        assertEquals("login", HubLoginTest.lastLoginResult().getStringExtra("login_result"));

        // newer logout: GioneeAccount.callLoginOut -> BussinessActivity LOGIN_OUT
        GioneeAccount.getInstance(app).callLoginOut(app, acc.userId());
        // callLoginOut only starts BussinessActivity; the logout itself happens when that recorded
        // intent is built into an activity here.
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals(BussinessActivity.class.getName(), out.getComponent().getClassName());
        Robolectric.buildActivity(BussinessActivity.class, out).setup();
        assertLoggedOut(acc.userId());

        // auto-login with the user id and pass key: a wrong key is refused, the right one logs in
        Bundle b = new Bundle();
        b.putInt("task_id", BussinessActivity.AUTO_LOGIN);
        b.putString("u", acc.userId());
        // A pass key the server did not issue is refused; the same bundle is then resent with the
        // key read from the server account, which logs in.
        b.putString("pk", "0123456789ABCDEF0123456789ABCDEF01234567");
        bussiness(b);
        assertFalse(g.isLogined());
        b.putString("pk", server.account(acc.userId()).passKey());
        bussiness(b);
        assertTrue(g.isLogined());
        assertEquals(acc.userId(), g.getUser_id());
        assertEquals("13910000031", g.getUsername());
        // Auto-login also stores the account's host info row in the database, not only the
        // in-memory state.
        assertNotNull(DaoFactory.getAccountInfoMainDao().getAccountHostInfo(acc.userId(), 1));
        assertEquals("login", HubLoginTest.providerStatus());

        // the SIM-change logout alarm (SimCheckerReceiver -> AccountUtil.logout())
        app.sendBroadcast(new Intent(SimCheckerReceiver.ACTION_SIM_CHANGED_LOGOUT).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertLoggedOut(acc.userId());
    }

    @Test
    public void olderLogoutFromAccountManagerAndAidl() throws Exception {
        AccountServer.Account acc = server.addAccount("13910000032", null, "oldpass2");
        phoneLogin("13910000032", "oldpass2");
        assertTrue(g.isLogined());
        assertEquals(1, AccountManager.get(app).getAccountsByType("amigo_account").length);
        AccountManagerActivity m = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        TestServer.runStartedServices();
        m.findViewById(R.id.logout_tv).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming logs out, finishes the manager screen and starts LoginActivity, all checked
        // below.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertLoggedOut(null);
        assertTrue(m.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        phoneLogin("13910000032", "oldpass2");
        assertTrue(g.isLogined());
        // The count is one again after the second login, so the earlier logout removed the account
        // entry rather than leaving a duplicate.
        assertEquals(1, AccountManager.get(app).getAccountsByType("amigo_account").length);
        // The intent uses the interface's action and the AccountService class; the binder from
        // onBind is wrapped with Stub.asInterface and called in-process.
        Intent bind = new Intent("com.obtatec.account.aidl.GNAccountInterface").setClass(app, AccountService.class);
        AccountService service = Robolectric.buildService(AccountService.class, bind).create().get();
        GNAccountInterface aidl = GNAccountInterface.Stub.asInterface(service.onBind(bind));
        aidl.logoutGioneeAccount();
        assertLoggedOut(null);
    }

    @Test
    public void logoutFromAccountInfoAfterVerify() {
        AccountServer.Account acc = server.addAccount("13910000033", null, "infopass");
        phoneLogin("13910000033", "infopass");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        TestServer.runStartedServices();
        info.findViewById(R.id.logout_button).performClick();
        // Logout from the info screen first starts AuthenticationActivity for a result to confirm
        // the password.
        org.robolectric.shadows.ShadowActivity.IntentForResult verify = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(AuthenticationActivity.class.getName(), verify.intent.getComponent().getClassName());
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, verify.intent).setup().get();
        ((EditText) auth.findViewById(R.id.password_et)).setText("infopass");
        auth.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
        assertTrue(auth.isFinishing());
        // The activities were built separately, so the result is handed back by hand; only after
        // it arrives does the info screen log out and finish.
        shadowOf(info).receiveResult(verify.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        assertLoggedOut(acc.userId());
        assertTrue(info.isFinishing());
    }
}
