/*
 * Covers two entries into the account app from outside. In the first, settings adding an
 * amigo_account account go through the manifest's authenticator, BussinessActivity and the login
 * screen, and end with one such account in AccountManager. In the second, the allow-read-data
 * consent that openAllowReadData shows through AssistActivity and BussinessActivity is answered
 * once with each dialog button.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.obtatec.account.activity.BussinessActivity;
import com.obtatec.account.activity.LoginMainActivity;
import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.sdk.activity.AssistActivity;
import com.obtatec.account.sdk.listener.verifyListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AccountServer;

/** Add the system account from the account settings, and the allow-read-data consent. */
@RunWith(RobolectricTestRunner.class)
public class SdkSystemAccountTest {

    @Test
    public void addAccountFromSettingsOpensLoginAndAddsTheAccount() throws Exception {
        AccountServer server = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        server.addAccount("13955500031", null, "pass1234");

        // The settings find the authenticator of the type by its action and meta-data, bind it and ask it to add.
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        // GET_META_DATA is needed, or serviceInfo.metaData would be null and the next assertion
        // would throw.
        ResolveInfo found = app.getPackageManager().resolveService(bind, android.content.pm.PackageManager.GET_META_DATA);
        assertNotNull("the manifest declares the authenticator", found);
        assertEquals(R.xml.authenticator, found.serviceInfo.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME));
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // The service class is taken from what resolved, so the test follows whatever the manifest
        // declares.
        Class<?> cls = Class.forName(found.serviceInfo.name);
        @SuppressWarnings("unchecked")
        android.app.Service service = Robolectric.buildService((Class<android.app.Service>) cls, bind).create().get();
        final Bundle[] result = new Bundle[1];
        // The response stub keeps only the result. onError is empty, so a failed add shows as a
        // NullPointerException on result[0].
        IAccountAuthenticator.Stub.asInterface(service.onBind(bind)).addAccount(new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle value) { result[0] = value; }
            public void onRequestContinued() { }
            public void onError(int code, String message) { }
        }, "amigo_account", null, null, new Bundle());
        // KEY_INTENT holds the intent of the screen the authenticator asks to open.
        Intent open = result[0].getParcelable(AccountManager.KEY_INTENT);

        BussinessActivity bussiness = Robolectric.buildActivity(BussinessActivity.class, open).setup().get();
        // BussinessActivity opened from that intent starts LoginMainActivity at once.
        Intent loginIntent = shadowOf(bussiness).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.username_edittext)).setText("13955500031");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("pass1234");
        login.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();

        // After the login request is served, exactly one account of the type exists.
        assertEquals(1, AccountManager.get(app).getAccountsByType("amigo_account").length);
    }

    @Test
    public void allowReadDataConsent() {
        Application app = RuntimeEnvironment.getApplication();
        GioneeAccount.inite(app);
        final String[] answer = new String[1];
        verifyListener listener = new verifyListener() {
            public void onSucess(Object o) { answer[0] = "allowed"; }
            public void onCancel(Object o) { answer[0] = "refused"; }
            public void onError(Exception e) { answer[0] = "error"; }
        };
        // These are parallel arrays: the positive button expects "allowed" and the negative
        // expects "refused".
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        String[] expected = {"allowed", "refused"};
        for (int i = 0; i < buttons.length; i++) {
            // Each round runs the whole chain again, since each openAllowReadData call starts a
            // fresh AssistActivity.
            GioneeAccount.getInstance(app).openAllowReadData(listener);
            AssistActivity assist = SdkCallerApp.runAssist(app);
            BussinessActivity consent = SdkCallerApp.startRequested(assist, BussinessActivity.class).get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(R.string.allow_read_data_prompt_access),
                    shadowOf(dialog).getMessage().toString());
            dialog.getButton(buttons[i]).performClick();
            // Idling lets the button's handler finish the consent screen before it is checked.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertTrue(consent.isFinishing());
            // Handing the consent result back to AssistActivity is what reaches the listener.
            SdkCallerApp.returnResult(assist, consent);
            assertEquals(expected[i], answer[0]);
        }
    }
}
