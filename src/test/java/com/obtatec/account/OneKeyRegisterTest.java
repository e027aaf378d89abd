/*
 * Drives one-key registration end to end: the screen queues AccountService, the service sends an
 * upstream SMS from the SIM, the test hands that SMS to the stub AccountServer, and the service
 * finishes on a worker thread while the main looper is pumped. setUp fakes a one-SIM phone,
 * including the hidden ISms binder service, so SMS calls resolve to subscription 1. The helpers
 * run in a fixed order: runServiceInBackground, deliverUpstreamSms, reportSent on the newer path,
 * then finish. Broadcasts, notifications, dialogs and server accounts are then checked.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.content.ComponentName;
import android.content.DialogInterface;

import com.obtatec.account.activity.AccountManagerActivity;
import com.obtatec.account.activity.LoginActivity;
import com.obtatec.account.activity.PreSecuritySettingActivity;
import com.obtatec.account.activity.RegisterSettingActivity;
import com.obtatec.account.activity.TwoSimSelectedActivity;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.activity.OneKeyRegisterActivity;
import com.obtatec.account.activity.RegisterActivity;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.activity.LoginMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.lang.reflect.Proxy;
import java.util.List;

import gn.com.android.statistics.aidl.IStatisticsInterface;
import stubs.server.AccountServer;

/** The one-key register by an upstream SMS, newer path (command 21) and older path (task 2). */
@RunWith(RobolectricTestRunner.class)
public class OneKeyRegisterTest {
    /**
     * Stub server started fresh for each test; its account table is what registrations are checked
     * against.
     */
    private AccountServer server;
    private Application app;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // TestServer.start returns the server the assertions later query.
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // The phone has one SIM in slot 0 (subscription 1).
        SubscriptionInfo sim = SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0)
                .setDisplayName("SIM1").buildSubscriptionInfo();
        // One active SIM, also set as the default SMS subscription, so code asking either way
        // lands on subscription 1.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(sim);
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
        // The phone's SMS service (Robolectric has none) names SIM 1 as the one for SMS.
        Class<?> iSms = Class.forName("com.android.internal.telephony.ISms");
        Binder binder = new Binder();
        // The dynamic proxy answers asBinder with the binder it is attached to,
        // getPreferredSmsSubscription with 1, every boolean method with false and any other method
        // with null.
        Object sms = Proxy.newProxyInstance(iSms.getClassLoader(), new Class<?>[] {iSms}, (proxy, m, args) ->
                m.getName().equals("asBinder") ? binder
                        : m.getName().equals("getPreferredSmsSubscription") ? Integer.valueOf(1)
                        : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
        // attachInterface makes queryLocalInterface on this binder return the proxy under the ISms
        // descriptor, so asInterface hands back the proxy itself instead of a transacting wrapper.
        binder.attachInterface((IInterface) sms, iSms.getName());
        // Registered under "isms", the service name the SMS code looks up.
        ShadowServiceManager.addBinderService("isms", (Class<? extends IInterface>) iSms, (IInterface) sms);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Subscription 1 maps to this same TelephonyManager, so the subscriber ID set next is seen
        // through either one.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        shadowOf(tm).setSubscriberId("460001234567890");
    }

    /** Runs the next started AccountService intent on a worker thread, as IntentService does. */
    private Thread runServiceInBackground() {
        // The activity only queues the service intent, and nothing runs until it is taken here;
        // the assertion fails if the click queued none.
        final Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        // create() runs the service's onCreate; onHandleIntent is then called on a plain thread so
        // the test thread stays free to deliver and report the SMS while it runs.
        final AccountService service = Robolectric.buildService(AccountService.class, intent).create().get();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                service.onHandleIntent(intent);
            }
        });
        t.start();
        return t;
    }

    /** Waits for the phone's upstream SMS, hands it to the server as sent from this number. */
    private ShadowSmsManager.TextMultipartParams deliverUpstreamSms(ShadowSmsManager sms, String from) throws Exception {
        // Polls up to 200 times at 50 ms, about 10 seconds, and stops as soon as any params
        // appear; this is why callers clear the last params before each click.
        for (int i = 0; i < 200 && sms.getLastSentMultipartTextMessageParams() == null; i++) {
            Thread.sleep(50);
        }
        ShadowSmsManager.TextMultipartParams p = sms.getLastSentMultipartTextMessageParams();
        assertNotNull("no upstream SMS sent", p);
        // The message must be addressed to the server's service number; the parts are joined back
        // into one body because multipart sending splits it.
        assertEquals(AccountServer.SERVICE_NUMBER, p.getDestinationAddress());
        // The server must accept the body as coming from the given sender number.
        assertTrue(server.receiveUpstreamSms(from, p.getDestinationAddress(), String.join("", p.getParts())));
        return p;
    }

    /** The radio reports the SMS sent, as Android fires the sent PendingIntent. */
    private void reportSent(ShadowSmsManager.TextMultipartParams p) throws Exception {
        List<PendingIntent> sent = p.getSentIntents();
        // Fires the last part's sent PendingIntent with RESULT_OK; for a message split into two
        // parts that is index 1.
        sent.get(sent.size() - 1).send(app, Activity.RESULT_OK, null);
    }

    private void finish(Thread t) throws Exception {
        // Up to 400 rounds of idling the main looper and joining for 50 ms, about 20 seconds;
        // idling inside the loop runs whatever the service thread posts to the main thread while
        // it is still alive.
        for (int i = 0; i < 400 && t.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            t.join(50);
        }
        assertFalse("service still running", t.isAlive());
        // A last idle runs anything posted just before the thread ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the latest matching broadcast, since later matches overwrite found, or null when
     * none matched; a test that registers twice sees only the second one.
     */
    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) found = i;
        }
        return found;
    }

    @Test
    public void newPathRegistersByUpstreamSmsAndExistingNumberIsTold() throws Exception {
        // Started as BaseActivity.toOneKeyRegisterActiity starts it.
        Intent start = new Intent(app, OneKeyRegisterActivity.class).putExtra("getToken", false)
                .putExtra("app_id", (String) null).putExtra("host", true).putExtra("channel", "");
        // setup() creates, starts and resumes the screen so its button can be clicked.
        OneKeyRegisterActivity screen = Robolectric.buildActivity(OneKeyRegisterActivity.class, start).setup().get();
        // The newer path sends through subscription 1's SmsManager, so that shadow is the one
        // watched.
        ShadowSmsManager sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1));
        sms.clearLastSentMultipartTextMessageParams();
        // Collects what an app without the receiving permission would get; it must still be empty
        // at the end.
        List<Intent> heard = TestServer.listenWithoutPermission("com.obtatec.account.action.REGISTER_SUCCESS");
        screen.findViewById(R.id.onekey_register_bt).performClick();
        Thread t = runServiceInBackground();
        reportSent(deliverUpstreamSms(sms, "13911000001"));
        finish(t);
        // The thread that heard the radio's report ends with it.
        for (Thread th : Thread.getAllStackTraces().keySet()) {
            if ("register-sms".equals(th.getName())) {
                th.join(2000);
                assertFalse("register-sms thread left running", th.isAlive());
            }
        }

        AccountServer.Account a = server.account("13911000001");
        assertNotNull(a);
        GNAccountSDKApplication acc = GNAccountSDKApplication.getInstance();
        // The SDK singleton must hold the user id the server issued for the new account.
        assertEquals(a.userId(), acc.getUser_id());
        assertEquals("13911000001", acc.getUsername());
        Intent ok = lastBroadcast("com.obtatec.account.action.REGISTER_SUCCESS");
        assertNotNull(ok);
        assertEquals("13911000001", ok.getStringExtra("username"));
        assertTrue("the password reached an app without the permission", heard.isEmpty());
        assertNotNull(lastBroadcast("com.obtatec.account.broadcast.loginresult"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.notification_register_success), shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("13911000001"));

        // Confirm: the login screen logs in with the new number and password, without typing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handling finish before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toLogin = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login screen built from that intent logs in by itself; runStartedServices runs the
        // login service it queued, after which it must be finishing with RESULT_OK.
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class, toLogin).setup().get();
        TestServer.runStartedServices();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // The same number again: the server answers 1100 and the screen offers login or reset.
        sms.clearLastSentMultipartTextMessageParams();
        // The same screen and number again; the server already holds 13911000001.
        screen.findViewById(R.id.onekey_register_bt).performClick();
        t = runServiceInBackground();
        reportSent(deliverUpstreamSms(sms, "13911000001"));
        finish(t);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.register_fail_title_account_exist), shadowOf(dialog).getTitle().toString());
        // The fail broadcast must carry register_result_code 3; the default of -1 makes a missing
        // extra fail.
        assertEquals(3, lastBroadcast(com.obtatec.account.sdk.core.utils.CommonUtils.ACTION_REGISTER_FAIL).getIntExtra("register_result_code", -1));
    }

    @Test
    public void guideStartsOneKeyRegisterAndIsNotified() throws Exception {
        // Another app (the first-run guide) starts the SIM choice with its source.
        TwoSimSelectedActivity pick = Robolectric.buildActivity(TwoSimSelectedActivity.class,
                new Intent(app, TwoSimSelectedActivity.class).putExtra("source", "guide")).setup().get();
        // Started with source "guide", the SIM choice sets result 1501 and queues the register
        // service without any click.
        assertEquals(1501, shadowOf(pick).getResultCode());
        ShadowSmsManager sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1));
        sms.clearLastSentMultipartTextMessageParams();
        Thread t = runServiceInBackground();
        reportSent(deliverUpstreamSms(sms, "13911000004"));
        finish(t);

        assertNotNull(server.account("13911000004"));
        Intent ok = lastBroadcast("com.obtatec.account.action.REGISTER_SUCCESS");
        assertEquals("guide", ok.getStringExtra("source"));
        // Notification id 1 must carry the success title in its extras.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(app.getString(R.string.notification_register_success),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void olderPathRegistersThenSettingTakesOptInAndLeadsToSecurity() throws Exception {
        // Opened as from the account manager; the login service it queues is run before register
        // is clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("from", "accountManager")).setup().get();
        TestServer.runStartedServices();
        login.findViewById(R.id.register_btn).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        ((EditText) reg.findViewById(R.id.register_password_et)).setText("abc12345");
        // The older path sends through the default SmsManager, and reportSent is never called, so
        // this path completes without the sent report.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentMultipartTextMessageParams();
        reg.findViewById(R.id.register_btn).performClick();
        Thread t = runServiceInBackground();
        deliverUpstreamSms(sms, "13911000002");
        finish(t);

        AccountServer.Account a = server.account("13911000002");
        assertNotNull(a);
        assertEquals(a.userId(), GNAccountSDKApplication.getInstance().getUser_id());
        assertNotNull(lastBroadcast("com.obtatec.account.broadcast.loginresult"));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // This path posts notification id 100, with the success text as its ticker.
        Notification n = shadowOf(nm).getNotification(100);
        assertNotNull(n);
        assertEquals(app.getString(R.string.notification_register_success), n.tickerText.toString());
        Intent toSetting = shadowOf(reg).getNextStartedActivity();
        assertEquals(RegisterSettingActivity.class.getName(), toSetting.getComponent().getClassName());

        // The statistics app (outside this one) keeps the improvement opt-in.
        final boolean[] optIn = new boolean[1];
        // The bound stub stands in for the statistics app; the one-element array lets the
        // anonymous class write the opt-in back where the test can read it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("gn.com.android.statistics", "Stats"),
                new IStatisticsInterface.Stub() {
                    public boolean getUserImprovementState() { return optIn[0]; }
                    public boolean setUserImprovementState(boolean state) { optIn[0] = state; return true; }
                });
        RegisterSettingActivity setting = Robolectric.buildActivity(RegisterSettingActivity.class, toSetting).setup().get();
        // Idling delivers the bind connection and lets the screen show the account.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13911000002", ((TextView) setting.findViewById(R.id.current_account_tv)).getText().toString());
        ((CheckBox) setting.findViewById(R.id.user_improvements_checkbox)).setChecked(true);
        setting.findViewById(R.id.complete_btn).performClick();
        // Completing the screen must write the checked opt-in through the bound interface.
        assertTrue(optIn[0]);
        // The account must be in LOGIN status once the settings screen completes.
        assertEquals(AccountStatus.LOGIN, GNAccountSDKApplication.getInstance().getStatus());
        assertTrue(setting.isFinishing());
        Intent toManager = shadowOf(setting).getNextStartedActivity();
        assertEquals(AccountManagerActivity.class.getName(), toManager.getComponent().getClassName());
        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class, toManager).setup().get();
        manager.findViewById(R.id.account_security_settings_tv).performClick();
        assertEquals(PreSecuritySettingActivity.class.getName(),
                shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }
}
