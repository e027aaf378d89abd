/*
 * Watches SIM state broadcasts and logs the account out when the inserted SIMs no longer match the
 * IMSI saved under "imsi". initSimCardInfo fills the shared static fields with the stored IMSI and
 * the current IMSI and state of up to two slots, and it must run before needLogoutIfImsiChanged,
 * which reads them. A change is confirmed only when both slots count as changed;
 * handleSimStateChanged then sets a 5 s alarm whose ACTION_SIM_CHANGED_LOGOUT broadcast comes back
 * to onReceive and calls AccountUtil.logout, while handleSimStateChangedIm logs out at once. Each
 * SIM check first cancels any pending alarm, so restoring the original card before it fires
 * cancels the logout.
 */
package com.obtatec.account.guide;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.List;

public class SimCheckerReceiver extends BroadcastReceiver {
    public static final String ALARM_BOOT = "android.intent.action.ALARM_BOOT_COMPLETED";
    private static final int ACTION_SIM_CHANGED_LOGOUT_REQUEST_CODE = 5678;
    public static final int TEN_SECOND = 10000;

    private static List<Object> mSimList;
    public static final String ACTION_SIM_CHANGED_LOGOUT = "com.obtatec.sim.change.logout";
    private static String mImsi;
    private static String mImsi2;
    private static String mOldImsi;
    /**
     * 插入sim卡的状态
     */
    private static int mSimCardStatus = -1;
    private static int mSimCardStatus2 = -1;
    private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
    private static final String TAG = "MyBootCompletedReceiver";

    /**
     * Reusing the same PendingIntent means a new set replaces an earlier pending alarm rather than
     * adding a second one; RTC_WAKEUP fires it even while the device sleeps.
     */
    private static void setLogoutAlarm(Context context) {
        LogUtil.i("启动logoutAlarm");
        PendingIntent pi = getLogoutAlarmPendingIntent(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        long triggerTime = now + 5000;
        am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
    }

    private static void cancelLogoutAlarm(Context context) {
        LogUtil.i("取消logoutAlarm");
        PendingIntent pi = getLogoutAlarmPendingIntent(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    /**
     * The same action, package and request code are used for setting and cancelling, so
     * cancelLogoutAlarm matches the alarm set here; setPackage keeps the broadcast inside this
     * app.
     */
    private static PendingIntent getLogoutAlarmPendingIntent(Context context) {
        Intent intent = new Intent(ACTION_SIM_CHANGED_LOGOUT);
        intent.setPackage(context.getPackageName());
        PendingIntent pi = PendingIntent.getBroadcast(context,
                ACTION_SIM_CHANGED_LOGOUT_REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
        return pi;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i(TAG, "onReceive()=" + action);
        if (intent.getAction().equals(ACTION_SIM_STATE_CHANGED)) {
            handleSimStateChanged(context);
        } else if (intent.getAction().equals(ACTION_SIM_CHANGED_LOGOUT)) {
            AccountUtil.logout();
        }

    }

    /**
     * 检测到sim卡更换时，设置延时登出的闹钟
     * @param context
     */
    public static void handleSimStateChanged(Context context) {
        initSimCardInfo();
        // Skips the check unless an account is logged in and an IMSI was saved.
        if (CommonUtils.isAccountLogin() && hasImsiWhenLogin()) {
            LogUtil.i(TAG, "sim1 check");
            boolean sim1NeedLogout = needLogoutIfImsiChanged(context, mSimCardStatus, mImsi);
            // If slot 1 still holds the saved card, or its state gives no answer, the check stops
            // and any alarm cancelled inside the check stays cancelled.
            if (!sim1NeedLogout) {
                return;
            }
            // On a single-SIM device slot 2 is set to ABSENT with a null IMSI, which always counts
            // as changed, so the outcome rests on slot 1 alone.
            boolean sim2NeedLogout = needLogoutIfImsiChanged(context, mSimCardStatus2, mImsi2);
            // sim1, sim2都需要登出
            if (sim1NeedLogout && sim2NeedLogout) {
                LogUtil.i(TAG, "set logout");
                setLogoutAlarm(context);
            }
        }
    }

    /**
     * 检测到sim卡更换时，立即登出
     * @param context
     */
    public static void handleSimStateChangedIm(Context context) {
        initSimCardInfo();
        if (CommonUtils.isAccountLogin() && hasImsiWhenLogin()) {
            LogUtil.i(TAG, "sim1 check");
            boolean sim1NeedLogout = needLogoutIfImsiChanged(context, mSimCardStatus, mImsi);
            if (!sim1NeedLogout) {
                return;
            }
            boolean sim2NeedLogout = needLogoutIfImsiChanged(context, mSimCardStatus2, mImsi2);
            // sim1, sim2都需要登出
            if (sim1NeedLogout && sim2NeedLogout) {
                LogUtil.i(TAG, "set logout");
                AccountUtil.logout();
            }
        }
    }

    /**
     * Returns true only for state ABSENT or READY with an IMSI not found in the stored value. State
     * READY with no readable IMSI is skipped. Any other state never asks for logout. An absent card
     * has a null IMSI, so it counts as changed.
     */
    private static boolean needLogoutIfImsiChanged(Context context, int simCardStatus, String imsi) {
        boolean needLogout = false;
        LogUtil.i(TAG, "simCardStatus=" + simCardStatus);
        // A READY card with an empty IMSI returns false before cancelLogoutAlarm, so an alarm
        // already pending is left running.
        if ((simCardStatus == TelephonyManager.SIM_STATE_READY) && TextUtils.isEmpty(imsi)) {
            LogUtil.i(TAG, "already insert simcard,but cant read imsi,drop this check");
        } else if ((simCardStatus == TelephonyManager.SIM_STATE_ABSENT)
                || (simCardStatus == TelephonyManager.SIM_STATE_READY)) {
            cancelLogoutAlarm(context);
            boolean imsiNoChange = checkImsi(imsi);
            if (!imsiNoChange) {
                needLogout = true;
            }
        }
        return needLogout;
    }

    private static boolean hasImsiWhenLogin() {
        // Reads the IMSI saved in the SDK's shared preferences, the same key initSimCardInfo
        // copies into mOldImsi.
        String imsi = GNAccountSDKApplication.getSp().getString("imsi", "");
        return !TextUtils.isEmpty(imsi);
    }

    @SuppressWarnings({"unchecked"})
    private static void initSimCardInfo() {

        mOldImsi = GNAccountSDKApplication.getSp().getString("imsi", "");
        TelephonyManager tm = (TelephonyManager) GNAccountSDKApplication.getInstance().getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        try {

            mSimList = CommonUtils.getSimList();
            LogUtil.i("isDoubleSim = " + CommonUtils.getSimCount(tm));
            // With one SIM slot the default TelephonyManager values are used and slot 2 is marked
            // ABSENT.
            if (CommonUtils.getSimCount(tm) == 1) {
                mImsi = tm.getSubscriberId();
                mSimCardStatus = tm.getSimState();

                mImsi2 = null;
                mSimCardStatus2 = TelephonyManager.SIM_STATE_ABSENT;
            } else {
                // An empty list from CommonUtils.getSimList marks both slots ABSENT with null
                // IMSIs, so both count as changed.
                if (mSimList.size() == 0) {

                    mImsi = null;
                    mImsi2 = null;
                    mSimCardStatus = TelephonyManager.SIM_STATE_ABSENT;
                    mSimCardStatus2 = TelephonyManager.SIM_STATE_ABSENT;
                } else {
                    mImsi = CommonUtils
                            .getSubscriberId(tm,CommonUtils
                                    .getSubId(mSimList.get(0)));
                    mSimCardStatus = CommonUtils.getSimState(tm, 
                            CommonUtils.getSlotId(mSimList.get(0)));
                    // Only the first two entries of the list are read; a list of one entry marks
                    // slot 2 ABSENT.
                    if (mSimList.size() == 2) {
                        mImsi2 = CommonUtils
                                .getSubscriberId(tm,
                                        CommonUtils.getSubId(mSimList.get(1)));
                        mSimCardStatus2 = CommonUtils.getSimState(tm,
                                CommonUtils.getSlotId(mSimList.get(1)));
                    } else {
                        mImsi2 = null;
                        mSimCardStatus2 = TelephonyManager.SIM_STATE_ABSENT;
                    }
                }

            }
        } catch (NoClassDefFoundError e) {
            mImsi = tm.getSubscriberId();
            mSimCardStatus = tm.getSimState();

            mImsi2 = null;
            mSimCardStatus2 = TelephonyManager.SIM_STATE_ABSENT;
        } catch (NoSuchMethodError e) {
            mImsi = tm.getSubscriberId();
            mSimCardStatus = tm.getSimState();

            mImsi2 = null;
            mSimCardStatus2 = TelephonyManager.SIM_STATE_ABSENT;
        }

        LogUtil.i(TAG, "oldImsi=" + mOldImsi + " imsi=" + mImsi + ", imsi2=" + mImsi2
                + ", simCardState=" + mSimCardStatus + ", simCardState2=" + mSimCardStatus2);
    }

    /**
     * A substring test against the saved value: any IMSI found anywhere inside it counts as
     * unchanged, and a null IMSI always counts as changed.
     */
    private static boolean checkImsi(String imsi) {
        boolean result = false;
        if ((imsi != null) && mOldImsi.contains(imsi)) {
            result = true;
        }
        LogUtil.i(TAG, "checkImsi=" + result);
        return result;
    }
}
