/*
 * Exercises the app's SIM-state and boot broadcast handling. On a ready SIM the first-run guide
 * opens once and leads to register or login. A saved login is kept or cleared depending on whether
 * the SIM in the phone matches the subscriber ids stored with it. Login state is either written
 * straight into the shared preferences and loaded with initStatus, or made through a real login,
 * and the checks read both the preferences and the SDK application's in-memory status. A changed
 * SIM seen at boot logs out at once, while a change seen on a SIM-state broadcast only schedules
 * an alarm whose PendingIntent performs the logout.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.obtatec.account.activity.LoginActivity;
import com.obtatec.account.activity.RegisterActivity;
import com.obtatec.account.guide.Constants;
import com.obtatec.account.guide.WelcomeActivity;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.List;


/** The first-run guide on a ready SIM, and logging out when the SIM changes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimGuideTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The permission is granted so that the code under test can read the subscriber ids set on
        // the telephony shadows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Idling the main looper after sending runs the receivers, so the broadcast's effects are in
     * place when the method returns.
     */
    private void deliver(Intent broadcast) {
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent simState(String ss) {
        return new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", ss);
    }

    @Test
    public void readySimOpensGuideOnceAndItLeadsToRegisterOrLogin() throws Exception {
        // A NOT_READY state starts nothing; only READY opens the welcome guide.
        deliver(simState("NOT_READY"));
        assertNull(shadowOf(app).getNextStartedActivity());
        deliver(simState("READY"));
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
        WelcomeActivity guide = c.get();
        // The class runs with native graphics mode, so the saved screenshot holds drawn pixels.
        TestServer.shot(guide, "welcome");
        guide.findViewById(R.id.start_to_register).performClick();
        Intent register = shadowOf(guide).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // Both guide buttons tag their intents with from set to guide, telling the next screen
        // where it was opened from.
        assertEquals("guide", register.getStringExtra("from"));
        guide.findViewById(R.id.has_account).performClick();
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("guide", login.getStringExtra("from"));

        // Registering (RESULT_OK, no data) closes the guide and turns it off for good.
        shadowOf(guide).receiveResult(register, Activity.RESULT_OK, null);
        assertTrue(guide.isFinishing());
        // The guide component is disabled in the package manager, which is why the READY broadcast
        // below starts nothing.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, WelcomeActivity.class)));

        deliver(simState("READY"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Seeds a logged-in state directly in preferences, with status 1 and the given ids stored with
     * a trailing comma, so one id x becomes "x," and two ids a,b become "a,b,"; initStatus then
     * reloads the SDK application's state from them.
     */
    private SharedPreferences loggedIn(String imsi) {
        SharedPreferences sp = app.getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
        sp.edit().putInt("status", 1).putString("username", "13966600001").putString("user_id", "U66601")
                .putString("pass_key", "PK").putString("imsi", imsi + ",").commit();
        GNAccountSDKApplication.getInstance().initStatus();
        return sp;
    }

    private void insertSim(String imsi) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(imsi);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    /**
     * Scans every broadcast the app has sent, in order, and keeps the login_result extra of the
     * last one on the login-result action, returning null if there is none.
     */
    private String lastLoginResult() {
        String result = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.obtatec.account.broadcast.loginresult".equals(i.getAction())) {
                result = i.getStringExtra("login_result");
            }
        }
        return result;
    }

    @Test
    public void bootWithAnotherSimLogsOutAndTheSameSimKeepsTheLogin() throws Exception {
        GNAccountSDKApplication mApp = GNAccountSDKApplication.getInstance();
        SharedPreferences sp = loggedIn("460001234500001");
        sp.edit().putString("weiboAccessToken", "WT1").commit();
        insertSim("460001234500001");
        // The receiver added here holds no permission, so it must hear nothing when the saved
        // token is broadcast again.
        List<Intent> heard = TestServer.listenWithoutPermission("com.obtatec.account.broadcast.weibobind");
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(AccountStatus.LOGIN, mApp.getStatus());
        assertEquals("U66601", mApp.getUser_id());
        // The kept Weibo token is told again, only to apps that hold the permission.
        assertEquals("WT1", mApp.getWeiboAccessToken());
        assertTrue("the token reached an app without the permission", heard.isEmpty());

        insertSim("460009999900002");
        // A boot with a different SIM logs out at once: the stored status becomes 0, the user id
        // is cleared, a logout result is broadcast and the stat_feint_logout count reaches 1.
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(AccountStatus.UNLOGIN, mApp.getStatus());
        assertEquals(0, sp.getInt("status", -1));
        assertNull(mApp.getUser_id());
        assertEquals("logout", lastLoginResult());
        assertEquals(1L, sp.getLong("stat_feint_logout", 0));

        // A SIM not yet readable at boot: checked again by the alarm 10 s later.
        loggedIn("460001234500001");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(null);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_NOT_READY);
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm retry = alarms.getNextScheduledAlarm();
        assertNotNull(retry);
        // The different SIM is put in before the retry alarm fires, so the delayed check sees a
        // changed card and logs out.
        insertSim("460009999900002");
        // Sending the alarm's PendingIntent plays its firing, and idling the looper runs the
        // receiver it targets.
        retry.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AccountStatus.UNLOGIN, mApp.getStatus());
    }

    @Test
    public void aDualSimPhoneLeftWithOneChangedCardLogsOut() throws Exception {
        loggedIn("460001234500001,460001234500003");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Two slots are both made ready, and each subscription id, 1 and 2, gets its own
        // TelephonyManager reporting one of the two saved ids; the subscription infos map id 1 to
        // slot 0 and id 2 to slot 1.
        shadowOf(tm).setPhoneCount(2);
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_READY);
        TelephonyManager sim1 = Shadow.newInstanceOf(TelephonyManager.class);
        TelephonyManager sim2 = Shadow.newInstanceOf(TelephonyManager.class);
        shadowOf(sim1).setSubscriberId("460001234500001");
        shadowOf(sim2).setSubscriberId("460001234500003");
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, sim1);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(2, sim2);
        ShadowSubscriptionManager subs = shadowOf(app.getSystemService(SubscriptionManager.class));
        subs.setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        deliver(simState("READY"));
        // Both saved ids are present, so the SIM check schedules no logout alarm.
        assertNull(alarms.getNextScheduledAlarm());

        // The second card is taken out and the first one is swapped for another.
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(sim1).setSubscriberId("460009999900002");
        subs.setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        deliver(simState("READY"));
        // With slot 1 empty and slot 0 now reporting an id that was never saved, a logout alarm is
        // scheduled.
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void loginOnTheLoginScreenKeepsItsSimAndTheSimCheckerLogsOutOnAnother() throws Exception {
        // Unlike loggedIn(), this login goes through the real login path, so the SIM in the phone
        // at that moment is the one stored with the account.
        TestServer.start().addAccount("13966600002", null, "pass1234");
        GNAccountSDKApplication mApp = GNAccountSDKApplication.getInstance();
        SharedPreferences sp = app.getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        insertSim("460001234500001");
        SdkTokenLoginTest.loginForCaller(app, "13966600002", "pass1234");
        assertEquals(AccountStatus.LOGIN, mApp.getStatus());

        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(AccountStatus.LOGIN, mApp.getStatus());
        deliver(simState("READY"));
        assertNull(alarms.getNextScheduledAlarm());

        insertSim("460009999900002");
        deliver(simState("READY"));
        ShadowAlarmManager.ScheduledAlarm logout = alarms.getNextScheduledAlarm();
        assertNotNull(logout);
        // A SIM change seen on the READY broadcast keeps the login until the alarm fires.
        assertEquals(AccountStatus.LOGIN, mApp.getStatus());
        logout.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AccountStatus.UNLOGIN, mApp.getStatus());
        // Here the user_id key is removed from the preferences entirely, whereas the boot path
        // above left status at 0 and the user id null.
        assertFalse(sp.contains("user_id"));
        assertNull(mApp.getUser_id());
    }
}
