/*
 * Runs the change-number flow under Robolectric against a fresh stub account server. A logged-in
 * account opens PreChangeMobleActivity, which checks the password before it starts
 * ChangeMobilePhoneNumActivity, where a new number and its SMS code are submitted. The first test
 * checks that the server, the SDK's username and its shared preferences all move to the new
 * number, that the change broadcast reaches the caller's receivers and listener, and that the
 * report screen leads back to account info. The second test walks through the refusals in turn on
 * the same screens.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.obtatec.account.activity.AccountInfoActivity;
import com.obtatec.account.activity.ChangeMobilePhoneNumActivity;
import com.obtatec.account.activity.ChangeMobileSucceedReportActivity;
import com.obtatec.account.activity.PreChangeMobleActivity;
import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.LoginHttpParVo;
import com.obtatec.account.sdk.listener.ChangeMobileListener;
import com.obtatec.account.sdk.listener.ChangeMobileReceiver;
import com.obtatec.account.sdk.receiver.GNAccountReceiver;
import com.obtatec.account.sdk.vo.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountServer;

/** Change the bound mobile number (account info -> password -> new number + code -> report). */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileTest {
    private AccountServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void changeTheBoundNumber() {
        login("13950000011", "pass1234");
        // A caller app's receivers (its manifest) and its listener.
        final List<Object> heard = new ArrayList<Object>();
        // Registered before the change so that the receivers below have a listener to hand the new
        // number to.
        GioneeAccount.getInstance(app).registeChangeMobileListener(new ChangeMobileListener() {
            @Override
            public void onChange(Object newPhone) {
                heard.add(newPhone);
            }

            @Override
            public void onError(Exception e) {
                heard.add(e);
            }
        });
        // Both receivers are registered for the same action, so one broadcast reaches each of
        // them.
        app.registerReceiver(new GNAccountReceiver(), new IntentFilter("com.obtatec.changeMobileSucess"));
        app.registerReceiver(new ChangeMobileReceiver(), new IntentFilter("com.obtatec.changeMobileSucess"));

        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        TestServer.runStartedServices();
        TestServer.click(info, R.id.account_ll_button);
        PreChangeMobleActivity pre = Robolectric.buildActivity(PreChangeMobleActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) pre.findViewById(R.id.password_et)).setText("pass1234");
        TestServer.click(pre, R.id.next_step_btn);
        TestServer.runStartedServices();

        // The pre screen starts the number screen only once the password is accepted.
        Intent next = shadowOf(pre).getNextStartedActivity();
        assertEquals(ChangeMobilePhoneNumActivity.class.getName(), next.getComponent().getClassName());
        ChangeMobilePhoneNumActivity change = Robolectric.buildActivity(ChangeMobilePhoneNumActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.set_mobile_num_et)).setText("13950000012");
        TestServer.click(change, R.id.get_Auth_code_btn);
        TestServer.runStartedServices();
        String code = server.lastSmsCode("13950000012");
        assertNotNull(code);
        ((EditText) change.findViewById(R.id.auth_code_edittext)).setText(code);
        TestServer.click(change, R.id.submit_btn);
        TestServer.runStartedServices();

        // The stub server finds accounts by number, so finding none under the old number shows
        // that the account moved rather than being copied.
        assertEquals("13950000012", server.account("13950000012").tn());
        assertNull(server.account("13950000011"));
        assertEquals("13950000012", GNAccountSDKApplication.getInstance().getUsername());
        // The SDK keeps the username in its shared preferences as well as in memory, and both must
        // show the new number.
        assertEquals("13950000012", GNAccountSDKApplication.getSp().getString("username", null));
        Intent report = shadowOf(change).getNextStartedActivity();
        assertEquals(ChangeMobileSucceedReportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(change.isFinishing());

        // The broadcast reached both receivers, which handed it to the listener.
        assertEquals(2, heard.size());
        // Of the two entries heard, one is the number as a plain String; each Phone among them
        // must carry the new number as its name and the logged-in user id as its uid.
        assertTrue(heard.contains("13950000012"));
        for (Object o : heard) {
            if (o instanceof Phone) {
                assertEquals("13950000012", ((Phone) o).getName());
                assertEquals(GNAccountSDKApplication.getInstance().getUser_id(), ((Phone) o).getUid());
            }
        }

        ChangeMobileSucceedReportActivity done = Robolectric.buildActivity(ChangeMobileSucceedReportActivity.class, report).setup().get();
        TestServer.click(done, R.id.button);
        assertEquals(AccountInfoActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    @Test
    public void wrongPasswordTakenNumberAndWrongCodeAreRefused() {
        login("13950000021", "pass1234");
        // A second account owns 13950000022, so offering that number later must be refused.
        server.addAccount("13950000022", null, "other123");
        PreChangeMobleActivity pre = Robolectric.buildActivity(PreChangeMobleActivity.class).setup().get();
        ((EditText) pre.findViewById(R.id.password_et)).setText("wrong999");
        TestServer.click(pre, R.id.next_step_btn);
        TestServer.runStartedServices();
        // A wrong password starts no next screen and shows the error_pwd toast; the same pre
        // screen is then reused with the right password.
        assertNull(shadowOf(pre).getNextStartedActivity());
        assertEquals(app.getString(R.string.error_pwd), ShadowToast.getTextOfLatestToast());

        ((EditText) pre.findViewById(R.id.password_et)).setText("pass1234");
        TestServer.click(pre, R.id.next_step_btn);
        TestServer.runStartedServices();
        ChangeMobilePhoneNumActivity change = Robolectric.buildActivity(ChangeMobilePhoneNumActivity.class,
                shadowOf(pre).getNextStartedActivity()).setup().get();
        // A number another account carries is refused.
        ((EditText) change.findViewById(R.id.set_mobile_num_et)).setText("13950000022");
        // The stub server still issues an SMS code for a number another account owns; the refusal
        // comes at submit, and that account keeps its number.
        TestServer.click(change, R.id.get_Auth_code_btn);
        TestServer.runStartedServices();
        ((EditText) change.findViewById(R.id.auth_code_edittext)).setText(server.lastSmsCode("13950000022"));
        TestServer.click(change, R.id.submit_btn);
        TestServer.runStartedServices();
        assertEquals(app.getString(R.string.account_has_registed), ShadowToast.getTextOfLatestToast());
        assertEquals("13950000022", server.account("13950000022").tn());

        // A wrong SMS code leaves the old number bound.
        ((EditText) change.findViewById(R.id.set_mobile_num_et)).setText("13950000023");
        TestServer.click(change, R.id.get_Auth_code_btn);
        TestServer.runStartedServices();
        // The typed code is chosen to differ from the issued one: 000000 becomes 111111, and
        // anything else becomes 000000.
        String code = server.lastSmsCode("13950000023");
        ((EditText) change.findViewById(R.id.auth_code_edittext)).setText(code.equals("000000") ? "111111" : "000000");
        TestServer.click(change, R.id.submit_btn);
        TestServer.runStartedServices();
        assertEquals(app.getString(R.string.sms_auth_code_error), ShadowToast.getTextOfLatestToast());
        // The account is still found under its old number, so the refused code changed nothing on
        // the server.
        assertEquals("13950000021", server.account("13950000021").tn());
        assertFalse(change.isFinishing());

        // A new code asked for too soon: the countdown restarts for the interval the server gives.
        server.setSmsInterval(60);
        assertTrue(change.findViewById(R.id.get_Auth_code_btn).isEnabled());
        TestServer.click(change, R.id.get_Auth_code_btn);
        TestServer.runStartedServices();
        assertFalse(change.findViewById(R.id.get_Auth_code_btn).isEnabled());
    }

    /**
     * Creates an account bound to tn with the password and logs in by number through
     * CommandManager; the status check stops the test early if the login failed.
     */
    private void login(String tn, String password) {
        server.addAccount(tn, null, password);
        CommandManager.login("test", new LoginHttpParVo(null, null, null, password, tn));
        TestServer.runStartedServices();
        assertEquals(AccountStatus.LOGIN, GNAccountSDKApplication.getInstance().getStatus());
    }
}
