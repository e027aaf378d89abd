/*
 * Turns parsed server replies into local state. saveResponseInfo writes the account row and its
 * SNS rows through the DAO; for the host it also mirrors fields into the application object and
 * SharedPreferences in one commit. savePlayerInfo stores a game player row. The remaining methods
 * adjust the stored clock offset, notify observers, broadcast a login, clear QQ or Weibo bindings
 * from preferences, memory and disk, and write image bytes to a file.
 */
package com.obtatec.account.sdk.core.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.PreferenceKeys;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.constants.StringConstants;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.accountinfo.vo.AccountInfoMainRowEntity;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.db.accountinfo.vo.SnsInfoRowEntity;
import com.obtatec.account.sdk.core.vo.ResponseLoginVo;
import com.obtatec.account.sdk.utils.LogUtil;

import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Map;

/**
 * Keeps what the server's account replies say: the account info of a login, bind or refresh
 * (u, tn, e, na, ptr, sty, fl, ul, pk and the bound "sns" list), the player of a game login and
 * the server clock.
 */
public class ResponseUtil {
    private static final String TAG = "ResponseUtil";
    /** SNS types in the account reply and the database: 1 QQ, 2 Weibo. */
    public static final int SNS_TYPE_QQ = 1;
    public static final int SNS_TYPE_WEIBO = 2;

    /**
     * Saves an account reply. The database row of the account (host or a game's player account)
     * gets the reply's fields; for the host the application and the preferences get them too,
     * so both generations' screens show them. The source says which name the reply's "na" is.
     */
    public static void saveResponseInfo(boolean host, String u, String content, ResponseSourceTpye source)
            throws Exception {
        // Throws JSONException when content is not a JSON object, so callers check the content
        // before calling.
        JSONObject json = new JSONObject(content);
        // The reply's "u" takes precedence over the passed id; with neither, nothing at all is
        // saved.
        String userId = json.has("u") ? json.getString("u") : u;
        if (TextUtils.isEmpty(userId)) {
            LogUtil.e(TAG, "saveResponseInfo without u");
            return;
        }
        // Absent keys become null, so the checks below leave stored values untouched instead of
        // clearing them.
        String tn = json.has("tn") ? json.getString("tn") : null;
        String e = json.has("e") ? json.getString("e") : null;
        String na = json.has("na") ? json.getString("na") : null;
        String ptr = json.has("ptr") ? json.getString("ptr") : null;
        String pk = json.has("pk") ? json.getString("pk") : null;

        // Host and non-host rows of one user are looked up separately by the 1/0 flag; when no row
        // exists, or it lacks a user id, a fresh row is built.
        AccountInfoMainRowEntity entity = DaoFactory.getAccountInfoMainDao().getAccountHostInfo(userId, host ? 1 : 0);
        if (entity == null || entity.getU() == null) {
            entity = new AccountInfoMainRowEntity();
            entity.setU(userId);
            entity.setHost(host ? 1 : 0);
        }
        if (tn != null) {
            entity.setTn(tn);
        }
        if (e != null) {
            entity.setE(e);
        }
        if (na != null) {
            entity.setNa(na);
        }
        if (ptr != null) {
            entity.setPtr(ptr);
        }
        // Integer fields test has() because optInt returns 0 for an absent key, which would
        // overwrite a stored value.
        if (json.has("sty")) {
            entity.setSty(json.optInt("sty"));
        }
        if (json.has("fl")) {
            entity.setFl(json.optInt("fl"));
        }
        if (json.has("ul")) {
            entity.setUl(json.optInt("ul"));
        }
        // The database keeps the pass key Base64-encoded, while the preferences below receive the
        // raw value.
        if (pk != null) {
            entity.setPk(PassKeyUtil.encodePasskey(pk));
        }
        // The main row is persisted before the sns list is read, so a malformed sns item throws
        // after this row is already saved.
        DaoFactory.getAccountInfoMainDao().persistAccountHostInfoToDB(entity);

        // Each sns item becomes its own row tied to the user; missing strings stay null and
        // missing ints become 0.
        JSONArray sns = json.optJSONArray("sns");
        if (sns != null) {
            for (int i = 0; i < sns.length(); i++) {
                JSONObject item = sns.getJSONObject(i);
                SnsInfoRowEntity snsEntity = new SnsInfoRowEntity();
                snsEntity.setU(userId);
                snsEntity.setType(item.optInt("type"));
                snsEntity.setSid(item.optString("sid", null));
                snsEntity.setNa(item.optString("na", null));
                snsEntity.setPtr(item.optString("ptr", null));
                snsEntity.setGd(item.optInt("gd"));
                snsEntity.setLt(item.optString("lt", null));
                DaoFactory.getAccountInfoMainDao().persistAccountSnsInfoRowEntityToDB(snsEntity);
            }
        }

        // Player accounts stop here; only the host account is mirrored into the preferences and
        // the application.
        if (!host) {
            return;
        }
        GNAccountSDKApplication app = GNAccountSDKApplication.getInstance();
        SharedPreferences.Editor editor = GNAccountSDKApplication.getSp().edit();
        // Each value goes to both the editor and the in-memory application, so readers of either
        // see the same account.
        editor.putString("user_id", userId);
        app.setUser_id(userId);
        if (tn != null) {
            editor.putString("username", tn);
        } else {
            // Unlike the database row, username and email are removed when the reply omits them,
            // and the application gets null.
            editor.remove("username");
        }
        app.setUsername(tn);
        if (e != null) {
            editor.putString("e", e);
        } else {
            editor.remove("e");
        }
        app.setEmail(e);
        if (pk != null) {
            editor.putString("pass_key", pk);
            app.setPass_key(pk);
        }
        if (json.has("ul")) {
            // ul is re-read as a string and parsed; a non-numeric value is logged and skipped
            // here, though the database row above already took optInt's fallback of 0.
            try {
                editor.putInt("userLevel", Integer.parseInt(json.getString("ul")));
            } catch (NumberFormatException ex) {
                LogUtil.e(TAG, "ul " + ex);
            }
        }
        // The source decides where na lands: a QQ or Weibo reply fills that service's nickname and
        // portrait URL, and any other source fills the display name. For example, a WEIBO reply
        // with na "x" stores weiboName "x".
        switch (source) {
        case QQ:
            if (na != null) {
                editor.putString("tencentNickName", na);
                app.setTencentNickName(na);
            }
            if (ptr != null) {
                editor.putString(StringConstants.TENCENT_PORTRAIT, ptr);
            }
            break;
        case WEIBO:
            if (na != null) {
                editor.putString("weiboName", na);
                app.setWeiboName(na);
            }
            if (ptr != null) {
                editor.putString(StringConstants.SINA_WEIBO_PORTRAIT, ptr);
            }
            break;
        default:
            if (na != null) {
                editor.putString("ul_pri_displayname", na);
                app.setUrPriDisplayName(na);
            }
            break;
        }
        // Bound accounts listed in sns can overwrite the names written above: type 1 sets the QQ
        // open id and nickname, type 2 the Weibo uid and name, and other types are ignored.
        if (sns != null) {
            for (int i = 0; i < sns.length(); i++) {
                JSONObject item = sns.getJSONObject(i);
                String sid = item.optString("sid", null);
                if (item.optInt("type") == SNS_TYPE_QQ) {
                    editor.putString("tencentOpenId", sid);
                    app.setTencentOpenId(sid);
                    if (item.has("na")) {
                        editor.putString("tencentNickName", item.getString("na"));
                        app.setTencentNickName(item.getString("na"));
                    }
                } else if (item.optInt("type") == SNS_TYPE_WEIBO) {
                    editor.putString("weiboUid", sid);
                    app.setWeiboUid(sid);
                    if (item.has("na")) {
                        editor.putString("weiboName", item.getString("na"));
                        app.setWeiboName(item.getString("na"));
                    }
                }
            }
        }
        // commit writes synchronously, and none of the edits above are written if an exception is
        // thrown before this line.
        editor.commit();
    }

    /** Sets the server clock difference from the reply's Date header (seconds). */
    public static void ajustTime(Map<String, String> responseMap) {
        // Without a Date header the previously stored difference is kept.
        if (responseMap == null || !responseMap.containsKey("Date")) {
            return;
        }
        try {
            Date serverDate = DateUtils.parseDate(responseMap.get("Date"));
            // Both times are truncated to whole seconds before subtracting, so a positive
            // difference means the server is ahead: server 1000 s and phone 990 s store 10.
            long serverTime = serverDate.getTime() / 1000;
            long phoneTime = System.currentTimeMillis() / 1000;
            PreferenceKeys.setTimeDiff(serverTime - phoneTime);
        } catch (Exception e) {
            LogUtil.e(TAG, "ajustTime " + e);
        }
    }

    /** Tells the readers of content://com.obtatec.account/accountStatus that it changed. */
    public static void contentResolverNotifyChange() {
        Uri contentUri = Uri.parse("content://com.obtatec.account/accountStatus");
        GNAccountSDKApplication.getInstance().getContext().getContentResolver().notifyChange(contentUri, null);
    }

    public static void sendLoginSuccessBroadcast() {
        Intent intent = new Intent("com.obtatec.account.broadcast.loginresult");
        intent.putExtra("login_result", "login");
        // Carries whatever user id the application holds at call time, which saveResponseInfo sets
        // for the host.
        intent.putExtra("u", GNAccountSDKApplication.getInstance().getUser_id());
        GNAccountSDKApplication.getInstance().getContext().sendBroadcast(intent);
    }

    /** The player a game login made: user, app id, player id and name. */
    public static void savePlayerInfo(String appId, ResponseLoginVo vo) {
        if (vo == null) {
            return;
        }
        PlayerInfoRowEntity entity = new PlayerInfoRowEntity();
        entity.setU(vo.getU());
        entity.setA(appId);
        entity.setPid(vo.getPid());
        // The player name prefers pna and falls back to na.
        entity.setNa(vo.getPna() != null ? vo.getPna() : vo.getNa());
        DaoFactory.getAccountInfoMainDao().persistAccountPlayerInfoRowEntityToDB(entity);
    }

    public static void removeQQinfo() {
        GNAccountSDKApplication.getSp().edit().remove("tencentOpenId").remove("tencentNickName")
                .remove(StringConstants.TENCENT_PORTRAIT).commit();
        GNAccountSDKApplication.getInstance().setTencentOpenId(null);
        GNAccountSDKApplication.getInstance().setTencentNickName(null);
        new File(StringConstants.QQ_POTRAIT_PATH).delete();
    }

    public static void removeWeiBoinfo() {
        // Removes every Weibo key, including tokens, timing keys and the sinaWeibo-prefixed keys.
        // It then nulls the matching application fields and deletes the cached portrait file.
        GNAccountSDKApplication.getSp().edit().remove("weiboUid").remove("weiboAccessToken")
                .remove("weiboRefreshToken").remove("weiboExpiresTime").remove("weiboRemindTime")
                .remove("weiboName").remove("sinaWeiboUid").remove("sinaWeiboNickName")
                .remove(StringConstants.SINA_WEIBO_PORTRAIT).commit();
        GNAccountSDKApplication app = GNAccountSDKApplication.getInstance();
        app.setWeiboUid(null);
        app.setWeiboAccessToken(null);
        app.setWeiboRefreshToken(null);
        app.setWeiboExpiresTime(null);
        app.setWeiboRemindTime(null);
        app.setWeiboName(null);
        new File(StringConstants.SINA_POTRAIT_PATH).delete();
    }

    /** Writes an image reply to the path and returns the path, or null when it cannot be written. */
    public static String getBitmapPath(String path, byte[] data) {
        FileOutputStream out = null;
        try {
            // Any failure while creating, writing or flushing the file is caught below and returns
            // null.
            File file = CommonUtils.newFile(path);
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e(TAG, "getBitmapPath " + e);
            return null;
        } finally {
            // The stream is closed in every case; a close failure is swallowed because the result
            // is already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
