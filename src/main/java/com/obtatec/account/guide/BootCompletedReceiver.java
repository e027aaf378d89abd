/*
 * After boot, decides whether a signed-in account stays logged in by comparing the SIM IMSIs now
 * present with a comma-separated list saved in preferences. onReceive handles the system boot
 * broadcast and its own ALARM_BOOT retry. When the stored build version property is unchanged, it
 * reads SIM data through initSimCardInfo, keeps the login via setLogin if either slot's IMSI is
 * known, waits 10 seconds when a slot has no IMSI but is not absent, and otherwise logs out via
 * setLogout. A changed version skips the check and only records the new value. checkImsi and
 * saveImsi depend on mOldImsi, which initSimCardInfo sets.
 */
package com.obtatec.account.guide;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemProperties;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.obtatec.account.AccountService;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.DataStatisticsUtils;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.LogUtil;

import gionee.telephony.GnTelephonyManager;

public class BootCompletedReceiver extends BroadcastReceiver {

    private static final String TAG = "MyBootCompletedReceiver";
    private SharedPreferences mSp;
    private GNAccountSDKApplication mApp;
    /**
     * Delay in milliseconds before the retry.
     */
    public static final int TEN_SECOND = 10 * 1000;
    /**
     * Action of the retry broadcast; the alarm targets this package, and onReceive routes it to
     * tryAgain.
     */
    public static final String ALARM_BOOT = "android.intent.action.ALARM_BOOT_COMPLETED";

    /**
     * Null when a slot has no readable subscriber id; matched against mOldImsi by substring.
     */
    private String mImsi, mImsi2;
    private Context mContext;
    /**
     * SIM state per slot, -1 until initSimCardInfo reads it.
     */
    private int mSimCardStatus = -1, mSimCardStatus2 = -1;
    private String mOldImsi;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "onReceive()");
        mContext = context;
        mSp = context.getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
        mApp = (GNAccountSDKApplication) context.getApplicationContext();

        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // 手机开机成功
            // 如果用户未登录账号，则不执行任何操作
            if ("".equals(mSp.getString("username", ""))) {
                return;
            }
            // 检测是否有版本更新，如果有版本更新，则不检查卡信息，只记录新的版本号
            String gnznvernumber = SystemProperties.get("ro.gn.gnznvernumber", ""); // 获取高级版本号
            String oldGnznvernumber = mSp.getString("gnznvernumber", ""); // 获取保存的高级版本号
            // When no version has been saved yet, any non-empty property differs, so that boot
            // only stores the value and the SIM check starts from the next boot.
            if (oldGnznvernumber.equals(gnznvernumber)) {
                LogUtil.i(TAG, "check sim ,gnznvernumber = " + gnznvernumber);

                initSimCardInfo();

                // Either slot matching is enough: a saved list "A," with slot 0 holding A and slot
                // 1 holding a new card B keeps the login, and setLogin then appends B.
                if (checkImsi(mImsi) || checkImsi(mImsi2)) {
                    // 卡不变，保持登录状态
                    LogUtil.i(TAG, "keep login");
                    setLogin();
                } else {

                    // 任一卡槽获取不到IMSI且卡状态不是SIM_STATE_ABSENT，视为卡尚未准备好，10s后再重新检测
                    if ((mImsi == null && mSimCardStatus != TelephonyManager.SIM_STATE_ABSENT)
                            || (mImsi2 == null && mSimCardStatus2 != TelephonyManager.SIM_STATE_ABSENT)) {
                        LogUtil.i(TAG, "sim card not ready, try again in 10s");
                        Intent i = new Intent();
                        i.setAction(ALARM_BOOT);
                        i.setPackage(context.getPackageName());
                        // Request code 0 with the same action gives the same PendingIntent each
                        // time, so a later set replaces a pending alarm instead of adding another.
                        PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // RTC_WAKEUP fires at the wall-clock time even while the device sleeps;
                        // tryAgain schedules nothing, so each boot leads to at most one retry.
                        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TEN_SECOND, sender);
                    } else {
                        // 卡不一致，需要下线重新登录
                        LogUtil.i(TAG, "set logout");
                        setLogout();
                    }
                }
            } else {
                // 版本更新导致卡信息不需要检查，只做记录，不做任何处理
                SharedPreferences.Editor ed = mSp.edit();
                ed.putString("gnznvernumber", gnznvernumber);
                ed.commit();
                LogUtil.i(TAG, "save gnznvernumber = " + gnznvernumber);
            }
        } else if (action.equals(ALARM_BOOT)) {
            // The retry does not recheck the username or version; it is only scheduled after the
            // boot pass has passed both.
            tryAgain();
        }
    }

    private void initSimCardInfo() {
        // Saved list of IMSIs seen while logged in, each followed by a comma, or empty.
        mOldImsi = mSp.getString(Constants.IMSI, "");
        // 获取imsi及卡状态
        try {
            // Slots 0 and 1 are read through the vendor telephony class first.
            mImsi = GnTelephonyManager.getSubscriberIdGemini(0);
            mImsi2 = GnTelephonyManager.getSubscriberIdGemini(1);
            mSimCardStatus = GnTelephonyManager.getSimStateGemini(0);
            mSimCardStatus2 = GnTelephonyManager.getSimStateGemini(1);
        } catch (NoClassDefFoundError e) {
            // GnTelephonyManager不可用时改用TelephonyManager
            TelephonyManager telephonyManager = new TelephonyManager(mContext);
            mImsi = getSubscriberIdForSlot(mContext, telephonyManager, 0);
            mImsi2 = getSubscriberIdForSlot(mContext, telephonyManager, 1);
            mSimCardStatus = telephonyManager.getSimState(0);
            // On a single-slot phone, slot 1 counts as absent, so the not-ready test never waits
            // on a slot that does not exist.
            mSimCardStatus2 = telephonyManager.getPhoneCount() > 1 ? telephonyManager.getSimState(1)
                    : TelephonyManager.SIM_STATE_ABSENT;
        } catch (NoSuchMethodError e) {
            // GnTelephonyManager不可用时改用TelephonyManager
            TelephonyManager telephonyManager = new TelephonyManager(mContext);
            // Same fallback, for when the vendor class loads but lacks one of these methods.
            mImsi = getSubscriberIdForSlot(mContext, telephonyManager, 0);
            mImsi2 = getSubscriberIdForSlot(mContext, telephonyManager, 1);
            mSimCardStatus = telephonyManager.getSimState(0);
            mSimCardStatus2 = telephonyManager.getPhoneCount() > 1 ? telephonyManager.getSimState(1)
                    : TelephonyManager.SIM_STATE_ABSENT;
        }
        LogUtil.i(TAG, "oldImsi=" + mOldImsi + " imsi=" + mImsi + ", imsi2=" + mImsi2 + ", simCardState="
                + mSimCardStatus + ", simCardState2=" + mSimCardStatus2);
    }

    /**
     * Returns null when the slot has no active subscription; callers treat null as not ready
     * unless the slot state is absent. Otherwise it reads the subscriber id through a
     * TelephonyManager bound to that subscription.
     */
    public static String getSubscriberIdForSlot(Context context, TelephonyManager telephonyManager, int slot) {
        SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
        if (info == null) {
            return null;
        }
        return telephonyManager.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
    }

    private void setLogin() {
        LogUtil.i(TAG, "\u4fdd\u6301\u767b\u5f55");
        // 卡信息不变，保存登录
        String username = mSp.getString("username", null);
        String user_id = mSp.getString("user_id", null);
        String pass_key = mSp.getString("pass_key", null);

        // A saved status of 0 means logged out, so one login broadcast is sent; status is then set
        // to 1 so later boots do not repeat it.
        int status = mSp.getInt(Constants.STATUS, 0);
        if (0 == status) {
            Intent intent = new Intent();
            intent.setAction("com.obtatec.account.broadcast.loginresult");
            intent.putExtra("login_result", "login");
            mApp.sendBroadcast(intent);// 发送登录成功广播
            LogUtil.i(TAG, "SIM OK,LOGIN");
        }
        mApp.setUser_id(user_id);
        mApp.setUsername(username);
        mApp.setPass_key(pass_key);
        SharedPreferences.Editor ed = mSp.edit();
        ed.putInt(Constants.STATUS, 1);
        ed.commit();
        mApp.setStatus(AccountStatus.LOGIN);

        // 重新绑定微博账号
        String weiboAccessToken = mSp.getString("weiboAccessToken", null);
        // Weibo data is restored only when a token was saved; the bind broadcast carries the uid
        // and token and goes only to receivers holding the credentials permission.
        if (weiboAccessToken != null) {
            // 重新保存微博token等信息
            mApp.setWeiboAccessToken(weiboAccessToken);
            String weiboRemindTime = mSp.getString("weiboRemindTime", null);
            mApp.setWeiboRemindTime(weiboRemindTime);
            String weiboExpiresTime = mSp.getString("weiboExpiresTime", null);
            mApp.setWeiboExpiresTime(weiboExpiresTime);
            String weiboUid = mSp.getString("weiboUid", null);
            mApp.setWeiboUid(weiboUid);
            String weiboRefreshToken = mSp.getString("weiboRefreshToken", null);
            mApp.setWeiboRefreshToken(weiboRefreshToken);
            String weiboName = mSp.getString("weiboName", null);
            mApp.setWeiboName(weiboName);

            // 发送微博绑定广播
            Intent intent = new Intent();
            intent.setAction("com.obtatec.account.broadcast.weibobind");
            String result = "{\"business\":\"bind\","
                    + "\"weiboUid\":\"" + weiboUid + "\",\"weiboAccessToken\":\"" + weiboAccessToken + "\"}";
            intent.putExtra("weibo_bind_result", result);
            mApp.sendBroadcast(intent, CommonUtils.PERMISSION_RECEIVE_CREDENTIALS);
        }
        boolean success = mSp.getBoolean("getBindStatuesSuccess", false);
        mApp.setGetBindStatusSuccess(success);

        // Every path into this method has one slot already matched or one slot null, so at most
        // one of these two saves runs; that matters because saveImsi builds from mOldImsi without
        // updating it.
        if (mImsi != null && !mOldImsi.contains(mImsi)) {
            saveImsi(mImsi);
        }

        if (mImsi2 != null && !mOldImsi.contains(mImsi2)) {
            saveImsi(mImsi2);
        }
    }

    private void setLogout() {
        LogUtil.i(TAG, "\u6ce8\u9500");
        SharedPreferences.Editor ed = mSp.edit();
        // Status 0 is what setLogin reads on a later boot to decide whether to send a login
        // broadcast.
        ed.putInt(Constants.STATUS, 0);
        ed.commit();
        mApp.setStatus(AccountStatus.UNLOGIN);
        mApp.setUser_id(null);
        mApp.setUsername(null);
        mApp.setPass_key(null);
        // 清除微博认证后信息
        mApp.setWeiboAccessToken(null);
        mApp.setWeiboExpiresTime(null);
        mApp.setWeiboName(null);
        mApp.setWeiboRefreshToken(null);
        mApp.setWeiboRemindTime(null);
        mApp.setWeiboUid(null);
        mApp.setGetBindStatusSuccess(false);
        // 发送注销广播
        Intent intent = new Intent();
        intent.setAction("com.obtatec.account.broadcast.loginresult");
        intent.putExtra("login_result", "logout");
        mApp.sendBroadcast(intent);

        // 发送取消微博绑定的广播
        intent = new Intent();
        intent.setAction("com.obtatec.account.broadcast.weibobind");
        String result = "{\"business\":\"unBind\"}";
        intent.putExtra("weibo_bind_result", result);
        mApp.sendBroadcast(intent);

        DataStatisticsUtils.record(mSp, "stat_feint_logout");
    }

    /**
     * Differs from the boot pass only in the not-ready case: instead of waiting again it keeps the
     * login, so a card that is still unreadable does not cause a logout.
     */
    private void tryAgain() {
        LogUtil.i(TAG, "tryAgain()");
        initSimCardInfo();
        if (checkImsi(mImsi) || checkImsi(mImsi2)) {
            // 卡不变，保持登录状态
            LogUtil.i(TAG, "tryAgain() and keep login");
            setLogin();
        } else {
            // 卡仍未准备好，放弃检查，保持登录状态
            if ((mImsi == null && mSimCardStatus != TelephonyManager.SIM_STATE_ABSENT)
                    || (mImsi2 == null && mSimCardStatus2 != TelephonyManager.SIM_STATE_ABSENT)) {
                LogUtil.i(TAG, "tryAgain() sim card still not ready, drop check the imsi and keep login status ");
                setLogin();

            } else {
                // 卡不一致，需要下线重新登录
                LogUtil.i(TAG, "tryAgain() and set logout");
                setLogout();
            }
        }
    }

    private void checkAccount() {
        LogUtil.i(TAG, "checkAccount()");
        Intent intent = new Intent(mApp, AccountService.class);
        intent.putExtra("task", 8);
        mApp.startService(intent);
    }

    private void saveImsi(String imsi) {
        LogUtil.i(TAG, "saveImsi=" + imsi);
        // Example: mOldImsi "A," and imsi B give "A,B,", keeping one trailing comma per entry.
        StringBuffer imsiBuffer = new StringBuffer(mOldImsi);
        imsiBuffer.append(imsi).append(",");
        SharedPreferences.Editor ed = mSp.edit();
        ed.putString(Constants.IMSI, imsiBuffer.toString());
        ed.commit();
    }

    /**
     * Substring test on the saved list, so a null IMSI never matches and an empty list matches no
     * non-empty IMSI.
     */
    private boolean checkImsi(String oldImsi) {
        boolean flag = false;
        if (oldImsi != null) {
            if (mOldImsi.contains(oldImsi)) {
                flag = true;
            }
        }
        return flag;
    }
}
