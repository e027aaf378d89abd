/*
 * Static helpers grouped by purpose: account state, bundles and broadcasts, SIM and SMS,
 * validation, UI, and files. Account-state writes go to the preferences first with commit() and
 * are then mirrored into the application's fields, so both stay in step. The only mutable static
 * state is the pending register SMS receiver and its thread. sendRegisterSms replaces any earlier
 * pair, and unRegisterSendSmsReceiver tears the pair down on a result or a failure. Most helpers
 * reach the context through GNAccountSDKApplication.getInstance().
 */
package com.obtatec.account.sdk.core.utils;

import amigoui.app.AmigoAlertDialog;
import amigoui.changecolors.ChameleonColorManager;
import amigoui.widget.AmigoButton;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obtatec.account.R;
import com.obtatec.account.activity.BaseActivity;
import com.obtatec.account.activity.BindMobileActivity;
import com.obtatec.account.activity.LoginMainActivity;
import com.obtatec.account.activity.ResetPasswordActivity;
import com.obtatec.account.country.CountrySortModel;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.CurrentLoginAccount;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.accountinfo.vo.AccountInfoMainRowEntity;
import com.obtatec.account.sdk.core.emun.RegisteType;
import com.obtatec.account.sdk.core.inferface.GnAccountListenrInterface;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.vo.SinaWeiboInfoVo;
import com.obtatec.account.sdk.utils.LogUtil;

import gionee.provider.GnTelephony.SIMInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Helpers of the newer generation. The account state lives in the application and in the
 * GNACCOUNT preferences that the older generation also reads (status, user_id, username, pass_key,
 * oldUsername, weibo*), plus the newer keys (e, p, accountType, snsType, tencentOpenId,
 * tencentNickName, userLevel). Logged-in accounts are also kept in the account database, their
 * pass key encoded with PassKeyUtil.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * The login result and register-fail actions are broadcast with no permission. The weibo-bind
     * action is sent only with PERMISSION_RECEIVE_CREDENTIALS.
     */
    public static final String ACTION_LOGIN_RESULT = "com.obtatec.account.broadcast.loginresult";
    public static final String ACTION_WEIBO_BIND = "com.obtatec.account.broadcast.weibobind";
    public static final String ACTION_REGISTER_FAIL = "com.obtatec.account.action.REGISTER_FAIL";
    /** Only apps signed like this one hear the broadcasts that carry a password or an access token. */
    public static final String PERMISSION_RECEIVE_CREDENTIALS = "com.obtatec.account.permission.RECEIVE_CREDENTIALS";
    /**
     * Carries the boolean extra sms_send_result and the source of the register.
     */
    public static final String ACTION_REGISTER_SMS_RESULT = "com.obtatec.account.action.REGISTER_SMS_RESULT";
    /**
     * The sent-report action for the register SMS. Its intent is set to this package, and on newer
     * versions the receiver is not exported.
     */
    private static final String ACTION_REGISTER_SMS_SENT = "com.obtatec.account.action.REGISTER_SMS_SENT";
    /** The notification that asks an SNS account logging in the first time to bind a mobile. */
    private static final int NOTIFICATION_ID_BIND_MOBILE = 2;
    /**
     * Created on Android O and later before the notification is built.
     */
    private static final String CHANNEL_ID_BIND_MOBILE = "bind_mobile";

    /**
     * At most one register-SMS receiver is pending at a time. It is cleared under the class lock
     * in unRegisterSendSmsReceiver and in the receiver's own callback.
     */
    private static BroadcastReceiver sSendSmsReceiver;
    /**
     * The thread the pending receiver's callbacks run on; it is quit together with the receiver.
     */
    private static HandlerThread sSendSmsThread;

    private static Context ctx() {
        return GNAccountSDKApplication.getInstance().getContext();
    }

    private static GNAccountSDKApplication app() {
        return GNAccountSDKApplication.getInstance();
    }

    // ------------------------------------------------------------------ account state

    /** Clears the stored login (both generations' keys) and reloads the application's state. */
    public static void initStatus() {
        // oldUsername, timeDiff, gnznvernumber and register_slot are not removed, so they survive
        // a logout.
        SharedPreferences.Editor editor = GNAccountSDKApplication.getSp().edit();
        editor.remove("status").remove("user_id").remove("username").remove("pass_key").remove("p")
                .remove("e").remove("accountType").remove("snsType").remove("tencentOpenId")
                .remove("tencentNickName").remove("weiboAccessToken").remove("weiboRefreshToken")
                .remove("weiboUid").remove("weiboExpiresTime").remove("weiboRemindTime")
                .remove("weiboName").remove("sinaWeiboUid").remove("sinaWeiboNickName")
                .remove("getBindStatuesSuccess").remove("userLevel").remove("ul_pri_displayname");
        // commit() writes synchronously, so the preferences are empty before the in-memory state
        // is reset below.
        editor.commit();
        GNAccountSDKApplication app = app();
        app.setStatus(AccountStatus.UNLOGIN);
        app.setUser_id(null);
        app.setUsername(null);
        app.setPass_key(null);
        app.setPassword(null);
        app.setEmail(null);
        app.setTencentOpenId(null);
        app.setTencentNickName(null);
        app.setmSNSType(null);
        app.setUrPriDisplayName(null);
        app.setWeiboAccessToken(null);
        app.setWeiboRefreshToken(null);
        app.setWeiboUid(null);
        app.setWeiboExpiresTime(null);
        app.setWeiboRemindTime(null);
        app.setWeiboName(null);
        app.setGetBindStatusSuccess(false);
        // The account type returns to the same value that setAccountTpyeGionee stores.
        app.setmCurrentLoginAccount(CurrentLoginAccount.GIONEE);
        // Runs last, after every field above has been cleared.
        app.initStatus();
    }

    public static boolean isAccountLogin() {
        return app().isLogined();
    }

    /** Saves a login made with a password: the pass key is SHA1HEX(u + ":" + SHA1HEX(pt)). */
    public static void saveAccount(boolean host, String u, String tn, String pt) {
        // Only the derived pass key is persisted. The plain password is kept below, in memory, and
        // only for the host.
        String pk = Utils.createPassKey(u, Utils.createPassPlain(pt));
        saveAccountByPasskey(host, u, tn, pk);
        if (host) {
            // BroadCastMgr reads this plain password to hex-encode it into the register-success
            // broadcast.
            app().setPassword(pt);
        }
    }

    /**
     * Saves a login. The host (the phone's own account) goes to the application, the preferences
     * and the database; a game's player account only to the database. tn may be an email.
     */
    public static void saveAccountByPasskey(boolean host, String u, String tn, String pk) {
        boolean isEmail = tn != null && checkEmail(tn);
        if (host) {
            SharedPreferences.Editor editor = GNAccountSDKApplication.getSp().edit();
            if (isEmail) {
                editor.putString("e", tn);
            } else if (tn != null) {
                editor.putString("username", tn);
                editor.putString("oldUsername", tn);
            }
            editor.putString("user_id", u);
            editor.putString("pass_key", pk);
            // Status 1 is the same value setStatusLogin writes.
            editor.putInt("status", 1);
            // Missing the system property yields "" rather than null.
            editor.putString("gnznvernumber", SystemProperties.get("ro.gn.gnznvernumber", ""));
            editor.commit();
            GNAccountSDKApplication app = app();
            if (isEmail) {
                app.setEmail(tn);
            } else if (tn != null) {
                app.setUsername(tn);
                app.setOldUsername(tn);
            }
            app.setUser_id(u);
            app.setPass_key(pk);
            app.setStatus(AccountStatus.LOGIN);
            // Records the SIMs inserted at login time, through BaseActivity.
            BaseActivity.saveImsis(app.getContext(), SIMInfo.getInsertedSIMList(app.getContext()));
        }
        // The existing row for (u, host flag) is updated in place, so columns this method does not
        // set (na, ptr, ul, ...) keep their values.
        AccountInfoMainRowEntity entity = DaoFactory.getAccountInfoMainDao().getAccountHostInfo(u, host ? 1 : 0);
        // A row with a null u is treated as no row, and a new one is built.
        if (entity == null || entity.getU() == null) {
            entity = new AccountInfoMainRowEntity();
            entity.setU(u);
            entity.setHost(host ? 1 : 0);
        }
        if (isEmail) {
            entity.setE(tn);
        } else if (tn != null) {
            entity.setTn(tn);
        }
        // The row gets the encoded pass key. The preferences and the application hold pk as it
        // came in.
        entity.setPk(PassKeyUtil.encodePasskey(pk));
        DaoFactory.getAccountInfoMainDao().persistAccountHostInfoToDB(entity);
    }

    /** Keeps the time difference the application holds in the preferences. */
    public static void saveLoginExInfo(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        // Copies the application's time difference so it outlives the process.
        editor.putLong("timeDiff", app().getTimeDiff());
        editor.putString("gnznvernumber", SystemProperties.get("ro.gn.gnznvernumber", ""));
        editor.commit();
    }

    public static void saveOldUsername(String oldUsername) {
        // oldUsername is one of the keys initStatus keeps, so the last number survives a logout.
        GNAccountSDKApplication.getSp().edit().putString("oldUsername", oldUsername).commit();
        app().setOldUsername(oldUsername);
    }

    /** The number a register reply says is already registered. */
    public static void saveOldUserName2SpFromServer(JSONObject json) throws JSONException {
        // getString throws when "tn" is missing, and the JSONException reaches the caller.
        saveOldUsername(json.getString("tn"));
    }

    public static void saveQQOpenId(String openId) {
        GNAccountSDKApplication.getSp().edit().putString("tencentOpenId", openId).commit();
        app().setTencentOpenId(openId);
    }

    public static void saveSinaWeiboIntentInfo(SinaWeiboInfoVo vo) {
        // Only the five token fields are written; weiboName and the sinaWeibo* keys are left as
        // they are.
        SharedPreferences.Editor editor = GNAccountSDKApplication.getSp().edit();
        editor.putString("weiboUid", vo.getUid());
        editor.putString("weiboAccessToken", vo.getAccessToken());
        editor.putString("weiboRefreshToken", vo.getRefreshToken());
        editor.putString("weiboExpiresTime", vo.getExpiresIn());
        editor.putString("weiboRemindTime", vo.getRemindIn());
        editor.commit();
        GNAccountSDKApplication app = app();
        app.setWeiboUid(vo.getUid());
        app.setWeiboAccessToken(vo.getAccessToken());
        app.setWeiboRefreshToken(vo.getRefreshToken());
        app.setWeiboExpiresTime(vo.getExpiresIn());
        app.setWeiboRemindTime(vo.getRemindIn());
    }

    /** Drops the stored QQ and Weibo data before the account info is refreshed. */
    public static void clearSNSAccountData() {
        SharedPreferences.Editor editor = GNAccountSDKApplication.getSp().edit();
        // Only the SNS keys go. status, user_id and accountType stay, so the account remains
        // logged in.
        editor.remove("tencentOpenId").remove("tencentNickName").remove("weiboUid")
                .remove("weiboAccessToken").remove("weiboRefreshToken").remove("weiboExpiresTime")
                .remove("weiboRemindTime").remove("weiboName").remove("sinaWeiboUid")
                .remove("sinaWeiboNickName");
        editor.commit();
        GNAccountSDKApplication app = app();
        app.setTencentOpenId(null);
        app.setTencentNickName(null);
        app.setWeiboUid(null);
        app.setWeiboAccessToken(null);
        app.setWeiboRefreshToken(null);
        app.setWeiboExpiresTime(null);
        app.setWeiboRemindTime(null);
        app.setWeiboName(null);
    }

    /**
     * The preference string and the application's enum are set together. The public wrappers below
     * only choose the pair.
     */
    private static void setAccountType(String type, CurrentLoginAccount account) {
        GNAccountSDKApplication.getSp().edit().putString("accountType", type).commit();
        app().setmCurrentLoginAccount(account);
    }

    public static void setAccountTpyeGionee() {
        setAccountType("gionee", CurrentLoginAccount.GIONEE);
    }

    public static void setAccountTpyeQQ() {
        setAccountType("qq", CurrentLoginAccount.QQ);
    }

    public static void setAccountTpyeWeibo() {
        setAccountType("weibo", CurrentLoginAccount.WEIBO);
    }

    public static void setAccountTpyeEmail() {
        setAccountType("email", CurrentLoginAccount.EMAIL);
    }

    /** After the QQ bind is gone, a Weibo account remains. */
    public static void setAccountInfoWeibo() {
        // Sets both accountType and snsType, so the two keys agree on "weibo".
        setAccountTpyeWeibo();
        GNAccountSDKApplication.getSp().edit().putString("snsType", "weibo").commit();
        app().setmSNSType("weibo");
    }

    public static void setStatusLogin() {
        GNAccountSDKApplication.getSp().edit().putInt("status", 1).commit();
        app().setStatus(AccountStatus.LOGIN);
    }

    public static void setUserLevel(int level) {
        // Only the preferences change; no application field is updated here.
        GNAccountSDKApplication.getSp().edit().putInt("userLevel", level).commit();
    }

    public static boolean hasEmailInfo() {
        // Like the three checks below, null and "" both count as absent.
        return !TextUtils.isEmpty(app().getEmail());
    }

    public static boolean hasGioneeAccountInfo() {
        return !TextUtils.isEmpty(app().getUsername());
    }

    public static boolean hasQQInfo() {
        return !TextUtils.isEmpty(app().getTencentOpenId());
    }

    public static boolean hasWeiBoInfo() {
        return !TextUtils.isEmpty(app().getmSinaWeiboUid());
    }

    /**
     * The phone number (else the email) of each account logged in on this phone, one entry per
     * account in the list's order, so a position in the suggestions is a position in the list.
     */
    public static ArrayList<String> getLoginedTns(List<AccountInfoMainRowEntity> list) {
        // A null list yields an empty list, never null.
        ArrayList<String> tns = new ArrayList<String>();
        if (list == null) {
            return tns;
        }
        for (AccountInfoMainRowEntity entity : list) {
            // tn wins when non-empty, otherwise e is used. When both are absent, "" keeps the
            // entry, so indexes stay aligned with the list.
            String name = !TextUtils.isEmpty(entity.getTn()) ? entity.getTn() : entity.getE();
            tns.add(name == null ? "" : name);
        }
        return tns;
    }

    /** The number as shown: a +86 (China) prefix is dropped, other country codes stay. */
    public static String getTn(Context context, String tn) {
        // The context is not read; the result is getChinaTn's.
        return getChinaTn(tn);
    }

    /** A Chinese number without its +86 / 0086 prefix; anything else is returned as it is. */
    public static String getChinaTn(String tn) {
        if (tn == null) {
            return null;
        }
        // Spaces and hyphens are removed only for the prefix test. "+86 138-1234-5678" becomes
        // "+8613812345678", which returns "13812345678". "0086..." loses four characters. "+91
        // 98..." is returned unchanged, spaces included.
        String t = tn.replaceAll("\\s|-", "");
        if (t.startsWith("+86")) {
            return t.substring(3);
        }
        if (t.startsWith("0086")) {
            return t.substring(4);
        }
        return tn;
    }

    /** 13812345678 -> 138****5678; name@mail.com -> na***@mail.com. */
    public static String getMaskedName(String name) {
        // null and "" are returned as they are.
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        int at = name.indexOf('@');
        if (at > 0) {
            String local = name.substring(0, at);
            String keep = local.length() > 2 ? local.substring(0, 2) : local.substring(0, 1);
            return keep + "***" + name.substring(at);
        }
        // Seven characters or more: "1234567" becomes "123****4567". Shorter names are returned
        // unmasked.
        if (name.length() >= 7) {
            return name.substring(0, 3) + "****" + name.substring(name.length() - 4);
        }
        return name;
    }

    public static String getTnFromResponseJSONObject(JSONObject json) throws JSONException {
        // Null when the key is absent, so the caller can tell that from an empty string.
        return json.has("tn") ? json.getString("tn") : null;
    }

    public static int getStyFromResponseJSONObject(JSONObject json) throws JSONException {
        // 0 when "sty" is absent. A value that is not a number makes getInt throw.
        return json.has("sty") ? json.getInt("sty") : 0;
    }

    /**
     * Asks the Baidu cloud to enlarge the quota of the account the token belongs to. That call is
     * made by the Baidu SDK, which this build does not have, so only the request is logged.
     */
    public static void expansion(String accessToken) {
        // No request is made, and the method returns at once.
        LogUtil.i(TAG, "expansion requested; the Baidu SDK is not available");
    }

    // ------------------------------------------------------------------ bundles, intents, broadcasts

    public static void putUnkownErrorInfo2Bundle(Bundle b) {
        b.putString("info", ctx().getString(R.string.unusual));
    }

    public static void putWelcomeStringInfo2BundleWhenLoginSuccess(Bundle b, String tn) {
        // For example, "+8613812345678" appends "138****5678" to the welcome string, and a null tn
        // leaves the welcome text alone.
        b.putString("info", ctx().getString(R.string.welcomes) + (tn == null ? "" : getMaskedName(getChinaTn(tn))));
    }

    public static void putTn2Intent(Intent intent, String tn) {
        intent.putExtra("tn", tn);
    }

    public static void putCountryNumber2Intent(Intent intent, String countryNumber) {
        intent.putExtra("country_number", countryNumber);
    }

    public static void putAppid2Intent(Intent intent, String appid) {
        intent.putExtra("app_id", appid);
    }

    public static String geTnFromIntent(Intent intent) {
        return intent.getStringExtra("tn");
    }

    public static String getCountryNumberFromIntent(Intent intent) {
        return intent.getStringExtra("country_number");
    }

    /**
     * The result a login returns to its caller: "accountStatus" as in the older screens,
     * {"status":"login","user_id":..,"tel_no":..}, with the app id and its token when one was got.
     * Null unless the account is logged in.
     */
    public static Intent getResultIntent(String appid, String token) {
        // Callers must handle null, which means the account is not logged in.
        if (!isAccountLogin()) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("status", "login");
            json.put("user_id", app().getUser_id());
            // JSONObject.put with a null value removes the key, so tel_no (or user_id) is left out
            // when the application holds none.
            json.put("tel_no", app().getUsername());
            if (appid != null) {
                json.put("app_id", appid);
            }
            if (token != null) {
                // The token reply is JSON ({"as":...}); it goes in as an object, as the
                // account-change screen splices it.
                try {
                    json.put("token", new JSONObject(token));
                } catch (JSONException e) {
                    // A token that is not JSON goes in as a plain string instead.
                    json.put("token", token);
                }
            }
        } catch (JSONException e) {
            // If a put fails, the JSON stays partly filled and the intent is still returned.
            LogUtil.e(e);
        }
        Intent intent = new Intent();
        // The raw token is also set as its own extra, separate from the JSON copy.
        intent.putExtra("accountStatus", json.toString());
        if (token != null) {
            intent.putExtra("token", token);
        }
        return intent;
    }

    public static void sendLoginBroadcast() {
        Intent i = new Intent(ACTION_LOGIN_RESULT);
        i.putExtra("login_result", "login");
        i.putExtra("u", app().getUser_id());
        // Sent with no permission; it carries only the user id.
        ctx().sendBroadcast(i);
    }

    /** Tells the caller that started a register (source) why it failed. */
    public static void sendRegisterFailBroadCast(int code, String source) {
        Intent i = new Intent(ACTION_REGISTER_FAIL);
        i.putExtra("register_result_code", code);
        i.putExtra("source", source);
        ctx().sendBroadcast(i);
    }

    /** Delivers a register step to the screen registered under the name, or parks it for it. */
    public static void sendRegisterMessage(String activityName, int what) {
        // Taken from the platform message pool.
        Message msg = Message.obtain();
        msg.what = what;
        Handler handler = HandlerManager.getHandler(activityName);
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            // With no handler registered under the name, the message is parked and read back
            // through HandlerManager.getLastMessage.
            HandlerManager.setLastMessage(activityName, msg);
        }
    }

    public static void sendSmsOKorFailBroadCast(boolean ok, String source) {
        Intent i = new Intent(ACTION_REGISTER_SMS_RESULT);
        i.putExtra("sms_send_result", ok);
        i.putExtra("source", source);
        ctx().sendBroadcast(i);
    }

    public static void sendWeiBoLoginBroadcast(SinaWeiboInfoVo vo) {
        Intent i = new Intent(ACTION_LOGIN_RESULT);
        i.putExtra("login_result", "login");
        i.putExtra("u", app().getUser_id());
        ctx().sendBroadcast(i);
        // The login broadcast goes first, then the bind broadcast that carries the token.
        sendWeibobindBroadcast(vo);
    }

    public static void sendWeibobindBroadcast(SinaWeiboInfoVo vo) {
        Intent i = new Intent(ACTION_WEIBO_BIND);
        // Built by string concatenation in the form
        // {"business":"bind","weiboUid":"…","weiboAccessToken":"…"}, with the values inserted as
        // they are.
        String result = "{\"business\":\"bind\"," + "\"weiboUid\":\"" + vo.getUid()
                + "\",\"weiboAccessToken\":\"" + vo.getAccessToken() + "\"}";
        i.putExtra("weibo_bind_result", result);
        ctx().sendBroadcast(i, PERMISSION_RECEIVE_CREDENTIALS);
    }

    /** An SNS account's first login ("fl" 1) is asked to bind a mobile number. */
    public static void showFirstLoginSnsNotification(JSONObject json) {
        // A missing "fl" counts as 0, so only an explicit 1 shows the notification.
        if (json == null || json.optInt("fl", 0) != 1) {
            return;
        }
        Context context = ctx();
        Intent intent = new Intent(context, BindMobileActivity.class);
        // NEW_TASK is needed to start an activity from outside an activity; CLEAR_TOP reuses an
        // existing bind screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code equals the notification id. FLAG_UPDATE_CURRENT refreshes an existing
        // pending intent instead of making another, and the explicit mutability flag is required
        // by newer platform targets.
        PendingIntent pi = PendingIntent.getActivity(context, NOTIFICATION_ID_BIND_MOBILE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not duplicate it, so this runs on every
            // call.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID_BIND_MOBILE,
                    context.getString(R.string.bind_phone_number_title), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID_BIND_MOBILE);
        }
        Notification nf = builder
                .setSmallIcon(ResourceUtil.getDrawableId("gn_account_id"))
                .setContentTitle(context.getString(R.string.bind_phone_number_title))
                .setContentIntent(pi).setAutoCancel(true).build();
        // Posting under the same id replaces an earlier bind notification, and
        // cancelSuccessBindMobileNotification removes it by that id.
        nm.notify(NOTIFICATION_ID_BIND_MOBILE, nf);
    }

    /**
     * Register result r -> NotificationMgr status: 0 success, 2 no SMS received (1103), 3 the
     * number exists (1100), 4 any other error (as AccountChangeActivity maps them).
     */
    public static int getRegistResultNotifycationCodeByR(int r) {
        // For example, r 1103 gives 2, r 1100 gives 3, and any unlisted code such as 1011 gives 4.
        switch (r) {
        case 0:
            return 0;
        case 1103:
            return 2;
        case 1100:
            return 3;
        default:
            return 4;
        }
    }

    public static void cancelAllNotification() {
        NotificationManager nm = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, the bind one included.
        nm.cancelAll();
    }

    public static void cancelSuccessBindMobileNotification() {
        NotificationManager nm = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID_BIND_MOBILE);
    }

    // ------------------------------------------------------------------ SIM and SMS
    // A SIM entry is an android.telephony.SubscriptionInfo.

    public static List<Object> getSimList() {
        // Returns an empty list, never null, when no SIM is active or the phone-state permission
        // is missing.
        List<Object> list = new ArrayList<Object>();
        try {
            // The platform returns null rather than an empty list when there is no active
            // subscription.
            List<SubscriptionInfo> infos = SubscriptionManager.from(ctx()).getActiveSubscriptionInfoList();
            if (infos != null) {
                list.addAll(infos);
            }
        } catch (SecurityException e) {
            LogUtil.e(TAG, "getSimList " + e);
        }
        return list;
    }

    public static int getSimCount(TelephonyManager tm) {
        // Counts slots, not inserted SIMs.
        return tm.getPhoneCount();
    }

    public static int getSlotId(Object simInfo) {
        // Takes a SubscriptionInfo from getSimList; any other object fails the cast.
        return ((SubscriptionInfo) simInfo).getSimSlotIndex();
    }

    public static int getSubId(Object simInfo) {
        if (simInfo == null) {
            // A null SIM maps to the invalid id, which isRadioOnForSubscriber treats as radio off.
            return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
        return ((SubscriptionInfo) simInfo).getSubscriptionId();
    }

    /** The SIM in the given slot, or null. */
    public static Object getSubInfoRecordBySimId(int slotId) {
        try {
            // Null for an empty slot, and also when the permission is missing.
            return SubscriptionManager.from(ctx()).getActiveSubscriptionInfoForSimSlotIndex(slotId);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getSimState(TelephonyManager tm, int slotId) {
        return tm.getSimState(slotId);
    }

    public static String getSubscriberId(TelephonyManager tm, long subId) {
        try {
            // The long id is narrowed to int, which holds every id getSubId returns. A permission
            // failure gives null.
            return tm.createForSubscriptionId((int) subId).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getDisplayName(Object simInfo) {
        CharSequence name = ((SubscriptionInfo) simInfo).getDisplayName();
        // The platform display name may be null, and then so is the result.
        return name == null ? null : name.toString();
    }

    /** The drawable shown for a SIM in the chooser. */
    public static int getIconRes(Object simInfo, Context context) {
        // The same platform icon is returned for every SIM, and neither argument is read.
        return android.R.drawable.stat_sys_phone_call;
    }

    /** MCC+MNC of the SIM in the slot. */
    public static String getCarrier(int simId) {
        TelephonyManager tm = (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);
        Object simInfo = getSubInfoRecordBySimId(simId);
        // An empty slot falls back to the default SIM's operator.
        if (simInfo == null) {
            return tm.getSimOperator();
        }
        return tm.createForSubscriptionId(getSubId(simInfo)).getSimOperator();
    }

    /** The radio is on unless the phone is in airplane mode. */
    public static boolean isRadioOn(Context context) {
        // A missing setting defaults to 0, which counts as not in airplane mode, so the radio
        // counts as on.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 0;
    }

    public static boolean isRadioOnForSubscriber(Context context, long subId) {
        // Also needs a valid subscription id, so a null SIM (INVALID_SUBSCRIPTION_ID) reads as
        // off.
        return isRadioOn(context) && subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    public static boolean SimCardIsAvaileble(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Checks only the default SIM; a ready SIM in another slot is not seen.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Sends the upstream register SMS ("r#" + session for one-key, "p#" + session when the user
     * sets the password) to the number "sn" from the SIM in the slot. The listener hears the
     * radio's sent result (on a thread of its own, so a caller waiting for it does not block it).
     */
    public static void sendRegisterSms(Map<String, String> resultMap, int simId, RegisteType registeType,
            final GnAccountListenrInterface listener) {
        String session = resultMap.get("s");
        String smsNo = resultMap.get("sn");
        // Only USER_SETPASSWORD_REGISTE gives "p#". ONE_KEY_REGISTE and null give "r#", so session
        // "abc" becomes "r#abc".
        String head = registeType == RegisteType.USER_SETPASSWORD_REGISTE ? "p#" : "r#";
        Context context = ctx();
        // Any earlier receiver and thread are torn down first, so only the newest listener can
        // hear a result. An earlier listener gets no callback.
        unRegisterSendSmsReceiver();
        HandlerThread thread = new HandlerThread("register-sms");
        thread.start();
        sSendSmsThread = thread;
        sSendSmsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The identity check under the lock keeps a late callback from an older receiver
                // from tearing down a newer one.
                synchronized (CommonUtils.class) {
                    if (sSendSmsReceiver == this) {
                        unRegisterSendSmsReceiver();
                    }
                }
                // Only RESULT_OK from the radio counts as sent. Generic failure, no service or
                // radio off all reach onFail.
                if (getResultCode() == Activity.RESULT_OK) {
                    listener.onComplete();
                } else {
                    listener.onFail();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_REGISTER_SMS_SENT);
        // From Android 13 the export flag can be given. Not exported means only this package's
        // explicit sent intent reaches the receiver.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(sSendSmsReceiver, filter, null, new Handler(thread.getLooper()),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            // The last argument makes onReceive run on the dedicated thread rather than the main
            // thread.
            context.registerReceiver(sSendSmsReceiver, filter, null, new Handler(thread.getLooper()));
        }
        try {
            SmsManager manager;
            Object simInfo = getSubInfoRecordBySimId(simId);
            // An empty slot falls back to the default SIM's manager.
            if (simInfo != null) {
                manager = SmsManager.getSmsManagerForSubscriptionId(getSubId(simInfo));
            } else {
                manager = SmsManager.getDefault();
            }
            // The text is split into parts only when it is longer than one SMS.
            ArrayList<String> parts = manager.divideMessage(head + session);
            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
            Intent sent = new Intent(ACTION_REGISTER_SMS_SENT);
            sent.setPackage(context.getPackageName());
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent on every
            // send.
            PendingIntent sentPi = PendingIntent.getBroadcast(context, 0, sent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Only the last part reports, so the listener hears once.
            for (int i = 0; i < parts.size(); i++) {
                sentIntents.add(i == parts.size() - 1 ? sentPi : null);
            }
            // There is no service-centre address and no delivery intents, so only the sent status
            // is reported.
            manager.sendMultipartTextMessage(smsNo, null, parts, sentIntents, null);
            SharedPreferences.Editor et = GNAccountSDKApplication.getSp().edit();
            // The slot is remembered only once the send call returns; an exception skips this.
            et.putInt("register_slot", simId);
            et.commit();
        } catch (Exception e) {
            LogUtil.e(TAG, "sendRegisterSms " + e);
            unRegisterSendSmsReceiver();
            listener.onFail();
        }
    }

    /**
     * Synchronized on the class, the same lock the receiver's callback takes. It is harmless to
     * call when nothing is registered.
     */
    public static synchronized void unRegisterSendSmsReceiver() {
        if (sSendSmsReceiver != null) {
            try {
                ctx().unregisterReceiver(sSendSmsReceiver);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "unRegisterSendSmsReceiver " + e);
            }
            sSendSmsReceiver = null;
        }
        if (sSendSmsThread != null) {
            // onReceive calls this on the thread itself. quitSafely lets the current delivery,
            // including the listener call after it, finish.
            sSendSmsThread.quitSafely();
            sSendSmsThread = null;
        }
    }

    /** Removes the sent register SMS (to the number given) from the phone's sent box. */
    public static void deleteSMS(String smsNo) {
        try {
            // Removes every sent message whose address equals the number, not only the register
            // one; failures are only logged.
            ctx().getContentResolver().delete(Uri.parse("content://sms/sent"), "address = ?",
                    new String[] { smsNo });
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteSMS " + e);
        }
    }

    // ------------------------------------------------------------------ validation

    public static boolean checkEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /** A Chinese mobile number: 11 digits starting with 1. */
    public static boolean isMobileNO(String tn) {
        // "13812345678" passes and "+8613812345678" fails, so a prefix must be stripped first, for
        // example with getChinaTn.
        return tn != null && Pattern.matches("^1\\d{10}$", tn);
    }

    public static boolean isNumeric(String str) {
        // "" fails, because at least one digit is required; a sign or a decimal point also fails.
        return str != null && Pattern.matches("^[0-9]+$", str);
    }

    public static boolean isPasswordRule(String password) {
        return Utils.isPasswordRule(password);
    }

    /** Only letters: a password that reads as a name. */
    public static boolean isPhonticName(String str) {
        // "abcdef" passes. "abc123", "" and non-ASCII letters fail.
        return str != null && Pattern.matches("^[a-zA-Z]+$", str);
    }

    // ------------------------------------------------------------------ UI

    /** Disables the button (none yet when a screen starts it before its views exist) and starts the countdown that gives it back. */
    public static void beginCountDown(int secs, AmigoButton button, CountDownTimer countDownTimer) {
        // secs is not read; the timer's own length decides when the button comes back.
        if (button != null) button.setEnabled(false);
        countDownTimer.start();
    }

    /** The wait before the next SMS may be asked for ("msfi", seconds); -1 when absent. */
    public static int getMSFI(Bundle b) {
        // Both a null bundle and a missing key give -1.
        if (b == null || !b.containsKey("msfi")) {
            return -1;
        }
        Object v = b.get("msfi");
        // An Integer is returned directly, other values go through their text. A Long 60 gives
        // "60", which gives 60, while "" or "abc" give -1.
        if (v instanceof Integer) {
            return (Integer) v;
        }
        try {
            return Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int dip2px(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. At density 1.5, 15 dip gives 22.5 + 0.5 = 23; at density 2,
        // 10 dip gives 20.5, which truncates to 20.
        return (int) (dip * scale + 0.5f);
    }

    public static int parsePxByDp(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static void setBackgroundColor(Fragment fragment) {
        // The fragment's view is null before it is created, and then nothing happens.
        if (ChameleonColorManager.isNeedChangeColor() && fragment.getView() != null) {
            fragment.getView().setBackgroundColor(ChameleonColorManager.getBackgroudColor_B1());
        }
    }

    public static void setStatusBarColor(Activity activity) {
        // Setting the status bar colour exists only from Lollipop on, and it applies only when the
        // theme asks for colour changes.
        if (ChameleonColorManager.isNeedChangeColor() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ChameleonColorManager.getAppbarColor_A1());
        }
    }

    /** Closes the waiting screen that a cancelled dialog stood for. */
    public static void dismissActivityDialog(Activity activity) {
        activity.finish();
    }

    public static void showRepeatRegisterDialog(Activity activity, DialogInterface.OnClickListener loginListener,
            DialogInterface.OnClickListener cancelListener) {
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(activity);
        builder.setTitle(R.string.register_fail_title_account_exist);
        builder.setMessage(R.string.register_fail_account_exist);
        builder.setPositiveButton(R.string.login, loginListener);
        builder.setNegativeButton(R.string.cancel, cancelListener);
        builder.show();
    }

    public static void showRepeatRegisterListDialog(Activity activity, String tn,
            DialogInterface.OnClickListener loginListener, DialogInterface.OnClickListener cancelListener) {
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(activity);
        builder.setTitle(R.string.register_fail_title_account_exist);
        // The number is masked before it is shown, as in getMaskedName.
        builder.setMessage(getMaskedName(tn) + " " + activity.getString(R.string.register_fail_account_exist));
        builder.setPositiveButton(R.string.login, loginListener);
        builder.setNegativeButton(R.string.cancel, cancelListener);
        builder.show();
    }

    public static void toLoginActiity(Activity ctx, String tn, boolean needGetToken, String appid,
            String channel, int requestCode) {
        Intent i = new Intent(ctx, LoginMainActivity.class);
        i.putExtra("tn", tn);
        i.putExtra("getToken", needGetToken);
        i.putExtra("app_id", appid);
        i.putExtra("channel", channel);
        // The login screen's result comes back to the caller's onActivityResult under requestCode.
        ctx.startActivityForResult(i, requestCode);
    }

    /** The last argument has the login screen log in at once with UserCacheInfo's tn and pt. */
    public static void toLoginActiity(Activity ctx, boolean needGetToken, String appid, String channel,
            int requestCode, boolean autoLoginByUserCacheInfoPt) {
        Intent i = new Intent(ctx, LoginMainActivity.class);
        i.putExtra("getToken", needGetToken);
        i.putExtra("app_id", appid);
        i.putExtra("channel", channel);
        // The login screen must read this exact key string.
        i.putExtra("auto_login_by_usercheinfo_pt", autoLoginByUserCacheInfoPt);
        ctx.startActivityForResult(i, requestCode);
    }

    public static void resetPassword(Activity activity, int requestCode, String tn) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra("tn", tn);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void resetPasswordShowWhenLocked(Activity activity, int requestCode, String tn) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra("tn", tn);
        // Asks the reset screen to show over the lock screen.
        intent.putExtra("flag_show_when_locked", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The country whose code starts the number (+91..., +86...), or null. The longest code wins. */
    public static CountrySortModel getCountrySortModelByTn(Context context, String tn) {
        // Only numbers starting with "+" are looked up, so "0086..." gives null.
        if (tn == null || !tn.startsWith("+")) {
            return null;
        }
        String number = tn.replaceAll("\\s|-", "");
        CountrySortModel best = null;
        String[] countryList = context.getResources().getStringArray(R.array.country_code_list);
        for (String country : countryList) {
            // Each array entry must hold two parts separated by '*'. arr[0] fills both the first
            // and the third constructor argument.
            String[] arr = country.split("\\*");
            CountrySortModel model = new CountrySortModel(arr[0], arr[1], arr[0]);
            if (model.simpleCountryNumber != null && number.startsWith(model.simpleCountryNumber)) {
                // When two codes both prefix the number, such as a one-digit code and a four-digit
                // code, the longer one wins. On equal length the earlier entry stays.
                if (best == null || model.simpleCountryNumber.length() > best.simpleCountryNumber.length()) {
                    best = model;
                }
            }
        }
        return best;
    }

    // ------------------------------------------------------------------ files and images

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /** Lowers the JPEG quality until the image is at most 100 KB. */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer division allows up to 101 KB. For example, 103,000 bytes gives 100, which stops
        // the loop. Quality drops by 10 from 100 and stops at 10 even if the image is still
        // larger.
        while (baos.toByteArray().length / 1024 > 100 && options > 10) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decoded again from the JPEG bytes, so the returned bitmap carries the quality loss. The
        // input bitmap is left as it is.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /** Writes a compressed copy of the image file src to dst. */
    public static void compressFile(String src, String dst) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        // An unreadable or non-image source writes nothing.
        if (bitmap == null) {
            return;
        }
        // The compressed bitmap is saved as PNG, so the file at dst is not bound by the 100 KB
        // JPEG limit.
        savePortraitBitmap(dst, compressImage(bitmap));
    }

    public static File newFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent folders are created, and the result of mkdirs is not checked.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    public static void savePortraitBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newFile(path));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            LogUtil.e(TAG, "savePortraitBitmap " + e);
        } finally {
            if (out != null) {
                try {
                    // A failing close is ignored once the data has been flushed.
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** The User-Agent every request carries. */
    public static void setUAHeader(Map<String, String> headerParams) {
        try {
            // Any failure from getUAInfo is logged, and the map then has no User-Agent entry.
            headerParams.put("User-Agent", app().getUAInfo());
        } catch (Exception e) {
            LogUtil.e(TAG, "setUAHeader " + e);
        }
    }
}
