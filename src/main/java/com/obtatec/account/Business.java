/*
 * Builds authenticated HTTP POST requests for an account server and returns the map that
 * HttpRequest.sendPostRequeset produces. Registration runs in a fixed order. First prepareRegister
 * reads an SMS number and a session from a response header. Then sendRegisterSMS texts the session
 * from the chosen SIM slot. Finally register is polled until the server leaves its pending state
 * or 70 seconds pass. Other calls authenticate with one of three headers: Basic credentials built
 * from a username and password key, a MAC signed over timestamp, nonce, method, path, host and
 * port, or a session header. Values shared across calls come from the application object: time
 * offset, version, device id, User-Agent string and stored user id and pass key.
 */
package com.obtatec.account;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.gemini.GeminiSmsManager;
import android.text.TextUtils;
import android.util.Base64;

import com.obtatec.account.guide.Constants;

import gionee.provider.GnTelephony.SIMInfo;
import gionee.telephony.GnTelephonyManager;
import gionee.telephony.gemini.GnGeminiSmsManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method targets one endpoint: it fills a header map and a JSON body, then hands both
 * to the shared HttpRequest. Callers read the outcome from the returned map; this class itself
 * only inspects its "content" and "WWW-Authenticate" entries.
 */
public class Business {
    private static final String TAG = "Business";
    /**
     * One HttpRequest is created per Business instance and reused by every request method below.
     */
    private HttpRequest mRequest;
    private Context mContext;
    /**
     * Supplies the state the requests share: server time offset, version, encrypted device id,
     * User-Agent text, stored pass key, user id and the per-screen message handlers.
     */
    private GNAccountSDKApplication mApp;
    /** 使用AES算法加解密 */
    public static final String ALGORITHM_AES = "aes";
    /**
     * Charset name passed to every request and used for Content-Length byte counts. Every Java
     * platform must support UTF-8, so the UnsupportedEncodingException fallbacks below are not
     * reached in practice.
     */
    private static final String UTF_8 = "utf-8";
    // 5 秒
    private static final int FIVE_SECOND = 5000;
    // 70 秒
    private static final int SEVENTY_SECOND = 70000;
    // 7 秒
    private static final int SEVEN_SECOND = 7000;

    public Business(Context context) {
        mContext = context;
        mRequest = new HttpRequest();
        // The application context is cast, so the hosting application must be a
        // GNAccountSDKApplication; any other type makes this constructor throw ClassCastException.
        mApp = (GNAccountSDKApplication) context.getApplicationContext();
    }

    /**
     * 注册账户
     * @param pass_plain 用户密码(以明文的方式)
     * @param selectSimId 要发送短信的SIM卡Id
     * @return
     */
    public Map<String, String> registerAccount(String pass_plain, int selectSimId) {
        // Outcomes: null when prepareRegister yields no session pair, an empty map when the SMS
        // cannot be sent, and otherwise the last register response. If 70 seconds ran out, that
        // last response may still carry the pending code.
        LogUtil.i(TAG, "registerAccount() start");
        // carrier and imei stay empty strings when the SIM check is not "OK", and prepareRegister
        // is still called with those empty values.
        String carrier = "";// 运营商
        String imei = "";
        Map<String, String> response = null;
        // The handler can be null when the registration screen has not registered one. Each
        // progress message then goes to setLastMessage under the same key instead of being sent.
        Handler handler = mApp.getHandler("RegisterActivity");
        if ("OK".equals((Utils.checkSimCard(mContext)))) {
            // The slot-aware calls read the operator and device id for the slot mapped from
            // selectSimId. When those classes or methods are missing at runtime, both catches fall
            // back to TelephonyManager, which ignores the selected id and reads the default SIM.
            try {
                // 获取当前运营商
                carrier = GnTelephonyManager.getSimOperatorGemini(SIMInfo.getSlotById(mContext,
                        selectSimId));
                imei = GnTelephonyManager.getDeviceIdGemini(SIMInfo.getSlotById(mContext, selectSimId));
            } catch (NoClassDefFoundError e) {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                carrier = tm.getSimOperator();
                imei = tm.getDeviceId();
            } catch (NoSuchMethodError e) {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                carrier = tm.getSimOperator();
                imei = tm.getDeviceId();
            }
            // The raw device id is passed through GNDecodeUtils.get before being sent as the sdid
            // body field.
            imei = GNDecodeUtils.get(imei);
            LogUtil.i(TAG, "registerAccount() GnTelephonyManager start " + " imei= " + imei + ",selectSimId = "
                    + selectSimId + ",carrier = " + carrier);
        }

        // 准备注册，获取短信号码和会话
        String[] session_smsNo = prepareRegister(carrier, AccountConstants.URL.PREPARE_REGISTER_URL, imei);
        // Index 0 holds the SMS number and index 1 the session, matching the order in which
        // prepareRegister pulls them out of the header.
        if (session_smsNo != null) {
            String sms_no = session_smsNo[0];
            String session = session_smsNo[1];
            LogUtil.i(TAG, "registerAccount() carrier--" + carrier + "--session--" + session + "--sms_no--" + sms_no);
            response = new HashMap<String, String>();
            Message msg = new Message();
            // Progress code 101 goes out before the SMS is sent; code 2 follows once the first
            // wait is over.
            msg.what = 101;
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                mApp.setLastMessage("RegisterActivity", msg);
            }
            // The SMS text is the "r#" prefix followed by the session, e.g. session "ab12" gives
            // "r#ab12".
            if (sendRegisterSMS(session, sms_no, "r#", selectSimId)) {
                LogUtil.i(TAG, "snedSMS time=" + System.currentTimeMillis());
                try {
                    // Waits 5 seconds after dispatching the SMS before the first register attempt.
                    // t0 is taken after this wait, so the 70-second budget starts from it.
                    Thread.sleep(FIVE_SECOND);
                    long t0 = System.currentTimeMillis();
                    msg = new Message();
                    msg.what = 2;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    } else {
                        mApp.setLastMessage("RegisterActivity", msg);
                    }
                    // Polls register until the reply is no longer pending or more than 70 seconds
                    // have passed since t0. Trace: t0=0, the first call ends at t2=2000, so the
                    // loop sleeps 5000 ms and the next call starts near t1=7000. Rounds continue
                    // like this until t2 exceeds 70000.
                    while (true) {
                        long t1 = System.currentTimeMillis();
                        response = register(carrier, pass_plain, session, AccountConstants.URL.REGISTER_URL);
                        long t2 = System.currentTimeMillis();
                        LogUtil.i(TAG, "t0=" + t0 + ",t1=" + t1 + ",t2=" + t2);
                        // A true result means keep waiting. That covers a null response or an r
                        // value of "1103"; any other reply ends the loop.
                        if (isSmsNoSuccessed(response)) {
                            if (SEVENTY_SECOND >= (t2 - t0)) {
                                if (SEVEN_SECOND >= (t2 - t1)) {
                                    // Pads each round to at least 7 seconds. A call taking 2000 ms
                                    // sleeps 5000 ms; a call taking longer than 7000 ms skips the
                                    // sleep and retries at once.
                                    Thread.sleep(SEVEN_SECOND - (t2 - t1));
                                }
                            } else {
                                // More than 70 seconds since t0: polling stops and the
                                // still-pending response is returned as is.
                                break;
                            }
                        } else {
                            // A settled reply (success or any other error code) is returned to the
                            // caller unchanged.
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends polling early. The method then returns the most recent
                    // register response, or the empty map if register had not run yet.
                    e.printStackTrace();
                }
                LogUtil.i(TAG, "register end time=" + System.currentTimeMillis());
            }
        }
        return response;
    }

    /**
     * Returns true for "not settled yet": a null response, or a "content" JSON whose r equals
     * "1103". Example: content {"r":"1103"} gives true, while {"r":"0"} gives false. A missing
     * content key, a missing r or unparsable JSON all give false, which stops the caller's
     * polling.
     */
    private boolean isSmsNoSuccessed(Map<String, String> response) {
        boolean result = true;
        if (response != null) {
            if (response.containsKey("content")) {
                String str = response.get("content");
                try {
                    JSONObject object = new JSONObject(str);
                    if (object.has("r")) {
                        if (object.getString("r").equals("1103")) {
                            //未收到短信下发指令
                            result = true;
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 准备注册
     * @param carrier 运营商
     * @param url prepare_registerUrl
     * @param imei 手机的IMEI
     * @return
     */
    private String[] prepareRegister(String carrier, String url, String imei) {
        // The carrier goes into an SMS-scheme Authorization header; the body carries the device id
        // and version. A missing WWW-Authenticate header, or an empty map, makes this method
        // return null.
        LogUtil.i(TAG, "prepareRegister() start");
        Map<String, String> headerParams = new HashMap<String, String>();
        setUAHeader(headerParams);
        headerParams.put("Authorization", " SMS c=\"" + carrier + "\"");
        headerParams.put("ContentLength", "0");
        headerParams.put("Content-Type", "application/json");
        String content = null;
        // A null imei leaves the body null. When the SIM check fails, registerAccount passes an
        // empty string rather than null, so a body with an empty sdid is still sent.
        if (imei != null) {
            try {
                String ver = mApp.getVer();
                content = "{\"sdid\":\"" + imei + "\",\"ver\":\"" + ver + "\"}";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> response = (HashMap<String, String>) mRequest.sendPostRequeset(url, UTF_8, content,
                headerParams);
        LogUtil.i(TAG, "prepareRegister() response...." + response.toString());
        String[] session_smsNo = null;
        if (!response.isEmpty()) {
            if (response.containsKey("WWW-Authenticate")) {
                // Splitting on double quotes puts the quoted values at odd indexes. For a header
                // like X a="111", b="xyz", the parts are [X a=, 111, ", b=", xyz, ""], so
                // temp[1]="111" and temp[3]="xyz". The header must contain at least two quoted
                // values, or the index 3 access throws.
                String[] temp = response.get("WWW-Authenticate").toString().split("\"");
                session_smsNo = new String[] { temp[1], temp[3] };
            }
        }
        return session_smsNo;
    }

    /**
     * 发送注册短信
     * @param session
     * @param sms_no
     * @param head
     * @param selectSimId 要发送的SIM卡Id
     * @return
     */
    private boolean sendRegisterSMS(String session, String sms_no, String head, int selectSimId) {
        // A null session returns false without sending anything; the logging above runs either
        // way.
        LogUtil.i(TAG, "sendRegisterSMS() start");
        LogUtil.i(TAG, "session=" + session);
        LogUtil.i(TAG, "sms_no=" + sms_no);
        LogUtil.i(TAG, "head=" + head);
        LogUtil.i(TAG, "simId=" + selectSimId);
        if (session != null) {
            // 发送短信
            SmsManager manager = SmsManager.getDefault();
            // divideMessage splits text longer than one SMS into parts, which are then sent
            // together as one multipart message.
            ArrayList<String> contents = manager.divideMessage(head + session);
            // The first attempt uses one slot-aware manager; link errors retry with the other
            // manager. Every successful path stores the slot under "register_slot" in the
            // GNACCOUNT preferences. Exceptions thrown inside a fallback block escape this method,
            // because sibling catch clauses do not cover each other. Other exceptions raised in
            // the try are logged and give false.
            try {
                int slotId = SIMInfo.getSlotById(mContext, selectSimId);
                // The sent and delivery intents are null, so a true result only means the send
                // call returned, not that the message arrived.
                GnGeminiSmsManager.sendMultipartTextMessageGemini(sms_no, null, contents, slotId, null, null);
                // 保存发送注册短信所用的卡槽
                SharedPreferences sp = mContext.getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
                SharedPreferences.Editor et = sp.edit();
                et.putInt("register_slot", slotId);
                // commit writes synchronously, so the slot is stored before the method reports
                // success.
                et.commit();
                LogUtil.i(TAG, "sendSms by slotId=" + slotId);
                return true;
            } catch (NoClassDefFoundError e) {
                int slotId = SIMInfo.getSlotById(mContext, selectSimId);
                GeminiSmsManager.sendMultipartTextMessageGemini(sms_no, null, contents, slotId, null, null);
                SharedPreferences sp = mContext.getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
                SharedPreferences.Editor et = sp.edit();
                et.putInt("register_slot", slotId);
                et.commit();
                LogUtil.i(TAG, "sendSms by slotId=" + slotId);
                return true;
            } catch (NoSuchMethodError e) {
                int slotId = SIMInfo.getSlotById(mContext, selectSimId);
                GeminiSmsManager.sendMultipartTextMessageGemini(sms_no, null, contents, slotId, null, null);
                SharedPreferences sp = mContext.getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
                SharedPreferences.Editor et = sp.edit();
                et.putInt("register_slot", slotId);
                et.commit();
                LogUtil.i(TAG, "sendSms by slotId=" + slotId);
                return true;
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Polled by registerAccount with the same session each round. The session goes in an SMS s=
     * Authorization header and the derived password key in the body.
     */
    private Map<String, String> register(String carrier, String pass_plain, String session, String url) {
        LogUtil.i(TAG, "register() start");
        Map<String, String> headerParams = new HashMap<String, String>();
        setUAHeader(headerParams);
        headerParams.put("Authorization", " SMS s=\"" + session + "\"");
        headerParams.put("Content-Type", "application/json");
        // 首先对明文密码进行加密
        String pass_encode = Utils.createPassKey(pass_plain);
        // For a password key "k1" the body becomes {"p":"k1"}.
        String content = "{\"p\":\"" + pass_encode + "\"}";
        try {
            // Content-Length counts UTF-8 bytes, not characters, so any non-ASCII character counts
            // as several bytes.
            headerParams.put("Content-Length", "" + content.getBytes(UTF_8).length);
        } catch (UnsupportedEncodingException e) {
            headerParams.put("Content-Length", "" + content.getBytes().length);
            e.printStackTrace();
        }
        Map<String, String> response = mRequest.sendPostRequeset(url, UTF_8, content, headerParams);
        return response;
    }

    /**
     * 登陆
     * @param username 用户名
     * @param pass_plain 明文密码
     * @param vtx 验证数字
     * @param vid
     * @param vty
     * @return
     * @throws Exception
     */
    public Map<String, String> loginAccount(String username, String pass_plain, String vtx, String vid, String vty)
            throws Exception {
        // Combines a Basic credential with a body carrying the encrypted device id and version.
        // Verification fields are added only when both vtx and vid are non-empty.
        LogUtil.i(TAG, "loginAccount() start");
        Map<String, String> headerParams = new HashMap<String, String>();
        setUAHeader(headerParams);
        String content = null;
        String encrypt_imei = mApp.getEncryptedImei();
        String ver = mApp.getVer();
        // An explicit Content-Length header is set only in this branch; the plain body is sent
        // without one from here.
        if (vtx != null && !"".equals(vtx) && vid != null && !"".equals(vid)) {
            content = "{\"vid\":\"" + vid + "\",\"vty\":\"" + vty + "\",\"vtx\":\"" + vtx + "\",\"sdid\":\""
                    + encrypt_imei + "\",\"ver\":\"" + ver + "\"}";

            try {
                headerParams.put("Content-Length", "" + content.getBytes(UTF_8).length);
            } catch (UnsupportedEncodingException e) {
                headerParams.put("Content-Length", "" + content.getBytes().length);
            }
        } else {
            content = "{\"sdid\":\"" + encrypt_imei + "\",\"ver\":\"" + ver + "\"}";
        }
        String pass_encode = Utils.createPassKey(pass_plain);
        // 对username:password进行base64编码
        String temp = username + ":" + pass_encode;
        // Base64 flag 0 is DEFAULT, which ends each 76-character line with "\n". Stripping those
        // keeps the Authorization header on a single line. temp.getBytes() uses the platform
        // default charset.
        String encodeName = Base64.encodeToString(temp.getBytes(), 0).replace("\n", "");
        headerParams.put("Authorization", " Basic " + encodeName);
        Map<String, String> response = mRequest.sendPostRequeset(AccountConstants.URL.LOGIN_URL, UTF_8,
                content, headerParams, "Date");
        return response;
    }

    /**
     * 自登陆
     * @param user_id
     * @param pass_key 密钥
     * @param gvCode_text 验证码
     * @return
     */
    public Map<String, String> autoLogin(String user_id, String pass_key, String gvCode_text) {
        // response starts as an empty map, so any failure caught below (bad URL, signing error,
        // request error) returns an empty map rather than null.
        Map<String, String> response = new HashMap<String, String>();
        try {
            java.net.URL mURL = new java.net.URL(AccountConstants.URL.AUTO_LOGIN_URL);
            String file = mURL.getFile();
            String host = mURL.getHost();
            // The signed port is chosen by these rules, not read from the URL. It is 80 unless the
            // URL starts with "https", then 443 when PRO_ENV is set and 6443 otherwise. An
            // explicit port inside the URL is ignored.
            int port = 80;
            if (AccountConstants.URL.AUTO_LOGIN_URL.startsWith("https")) {
                if (AccountConstants.PRO_ENV) {
                    port = 443;
                } else {
                    port = 6443;
                }
            }
            long diff = mApp.getTimeDiff();
            // Seconds since the epoch plus the stored offset. Example: 1,000,000,500 ms becomes
            // 1,000,000 s, and with diff -3 the timestamp is "999997".
            String timestamp = "" + ((System.currentTimeMillis() / 1000) + diff);
            // A UUID's string form starts with 8 hex digits before the first hyphen, so the nonce
            // is 8 random hex characters.
            String nonce = UUID.randomUUID().toString().substring(0, 8);
            // The signed text is seven newline-terminated lines: timestamp, nonce, POST, path plus
            // query (getFile), lowercased host, port and an empty line. As a result it ends in two
            // newlines.
            StringBuffer sb = new StringBuffer();
            sb.append(timestamp).append("\n");
            sb.append(nonce).append("\n");
            sb.append("POST").append("\n");
            sb.append(file).append("\n");
            sb.append(host.toLowerCase()).append("\n");
            sb.append(port).append("\n");
            sb.append("").append("\n");
            String encryptText = sb.toString();
            // The MAC is the Base64 of the HMAC-SHA1 digest keyed by pass_key, with line breaks
            // removed as in the Basic header.
            byte[] macdata = Utils.hmacSHA1Encrypt(pass_key, encryptText);
            String mac = Base64.encodeToString(macdata, 0).replace("\n", "");
            String content = null;
            // A body is sent only when gvCode_text is non-empty; otherwise the request has no
            // body.
            if (gvCode_text != null && !"".equals(gvCode_text)) {
                content = "{\"gt\":\"" + gvCode_text + "\"}";
            }
            Map<String, String> headerParams = new HashMap<String, String>();
            setUAHeader(headerParams);
            StringBuffer Authorization = new StringBuffer();
            // Header form: MAC id="…",ts="…",nonce="…",mac="…". The ts and nonce must be the same
            // values that were signed, which is why the locals are reused here.
            Authorization.append("MAC ").append("id=\"").append(user_id).append("\",").append("ts=\"").append(timestamp)
                    .append("\",").append("nonce=\"").append(nonce).append("\",").append("mac=\"").append(mac)
                    .append("\"");
            headerParams.put("Authorization", Authorization.toString());
            response = mRequest.sendPostRequeset(AccountConstants.URL.LOGIN_URL, UTF_8, content, headerParams, "Date");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return response;
    }

    // modifyPassword
    public Map<String, String> motifyPassword(String pass_plain, String newPassword_plain, String username, String vtx,
            String vid, String vty) {
        // The new password goes through createPassKey. The verification fields are added only when
        // vtx, vid and vty are all non-empty.
        String new_pass_encode = Utils.createPassKey(newPassword_plain);
        String content = null;
        if (vtx != null && !"".equals(vtx) && vid != null && !"".equals(vid) && vty != null && !"".equals(vty)) {
            content = "{\"p\":\"" + new_pass_encode + "\", " + "\"vid\":\"" + vid + "\"," + "\"vty\":\"" + vty + "\","
                    + "\"vtx\":\"" + vtx + "\"}";
        } else {
            content = "{\"p\":\"" + new_pass_encode + "\"}";
        }
        Map<String, String> headerParams = new HashMap<String, String>();
        setUAHeader(headerParams);
        // The Basic credential is built from the current password, not the new one.
        String pass_encode = Utils.createPassKey(pass_plain);
        // 对username:password进行base64进行编码
        String temp = username + ":" + pass_encode;
        String encodeName = Base64.encodeToString(temp.getBytes(), 0).replace("\n", "");
        headerParams.put("Authorization", " Basic " + encodeName);
        headerParams.put("Content-Type", "application/json");
        headerParams.put("ContentLength", "" + content.length());

        Map<String, String> response = mRequest.sendPostRequeset(AccountConstants.URL.MOTIFY_PASSWORD_URL,
                UTF_8, content, headerParams);
        return response;
    }

    /**
     * 修改密码
     * @param pass_key
     * @param newPass_plain
     * @param user_id
     * @return
     */
    public Map<String, String> modifyPassword(String pass_key, String newPass_plain, String user_id) {
        // MAC-signed variant that posts to the same URL as motifyPassword. Failures are caught and
        // give an empty map.
        Map<String, String> response = new HashMap<String, String>();
        try {
            java.net.URL mURL = new java.net.URL(AccountConstants.URL.MOTIFY_PASSWORD_URL);
            String file = mURL.getFile();
            String host = mURL.getHost();
            int port = 80;
            if (AccountConstants.URL.MOTIFY_PASSWORD_URL.startsWith("https")) {
                if (AccountConstants.PRO_ENV) {
                    port = 443;
                } else {
                    port = 6443;
                }
            }
            long diff = mApp.getTimeDiff();
            String timestamp = "" + ((System.currentTimeMillis() / 1000) + diff);
            String nonce = UUID.randomUUID().toString().substring(0, 8);
            StringBuffer sb = new StringBuffer();
            sb.append(timestamp).append("\n");
            sb.append(nonce).append("\n");
            sb.append("POST").append("\n");
            sb.append(file).append("\n");
            sb.append(host.toLowerCase()).append("\n");
            sb.append(port).append("\n");
            sb.append("").append("\n");
            String encryptText = sb.toString();
            byte[] macdata = Utils.hmacSHA1Encrypt(pass_key, encryptText);
            String mac = Base64.encodeToString(macdata, 0).replace("\n", "");
            // newPass_plain is placed into the body unchanged.
            String content = "{\"p\":\"" + newPass_plain + "\"}";
            Map<String, String> headerParams = new HashMap<String, String>();
            setUAHeader(headerParams);
            StringBuffer Authorization = new StringBuffer();
            Authorization.append("MAC ").append("id=\"").append(user_id).append("\",").append("ts=\"").append(timestamp)
                    .append("\",").append("nonce=\"").append(nonce).append("\",").append("mac=\"").append(mac)
                    .append("\"");
            headerParams.put("Authorization", Authorization.toString());
            response = mRequest.sendPostRequeset(AccountConstants.URL.MOTIFY_PASSWORD_URL, UTF_8, content,
                    headerParams, "Date");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return response;
    }

    /**
     * 获取Token
     * @param user_id
     * @param pass_key
     * @param appId
     * @param gvCode
     * @return
     */
    public Map<String, String> getToken(String user_id, String pass_key, String appId, String gvCode) {
        // Same MAC signing as autoLogin over GET_TOKEN_URL. The body always carries appId as "a"
        // and adds "gt" only for a non-empty gvCode.
        Map<String, String> response = new HashMap<String, String>();
        try {
            java.net.URL mURL = new java.net.URL(AccountConstants.URL.GET_TOKEN_URL);
            String file = mURL.getFile();
            String host = mURL.getHost();
            int port = 80;
            if (AccountConstants.URL.GET_TOKEN_URL.startsWith("https")) {
                if (AccountConstants.PRO_ENV) {
                    port = 443;
                } else {
                    port = 6443;
                }
            }
            long diff = mApp.getTimeDiff();
            String timestamp = "" + ((System.currentTimeMillis() / 1000) + diff);
            String nonce = UUID.randomUUID().toString().substring(0, 8);
            StringBuffer sb = new StringBuffer();
            sb.append(timestamp).append("\n");
            sb.append(nonce).append("\n");
            sb.append("POST").append("\n");
            sb.append(file).append("\n");
            sb.append(host.toLowerCase()).append("\n");
            sb.append(port).append("\n");
            sb.append("").append("\n");

            String encryptText = sb.toString();
            byte[] macdata = Utils.hmacSHA1Encrypt(pass_key, encryptText);
            String mac = Base64.encodeToString(macdata, 0).replace("\n", "");
            String content = null;
            if (gvCode != null && !"".equals(gvCode)) {
                content = "{\"a\":\"" + appId + "\", \"gt\":\"" + gvCode + "\"}";
            } else {
                content = "{\"a\":\"" + appId + "\"}";
            }
            Map<String, String> headerParams = new HashMap<String, String>();
            setUAHeader(headerParams);
            StringBuffer Authorization = new StringBuffer();
            Authorization.append("MAC ").append("id=\"").append(user_id).append("\",").append("ts=\"").append(timestamp)
                    .append("\",").append("nonce=\"").append(nonce).append("\",").append("mac=\"").append(mac)
                    .append("\"");
            headerParams.put("Authorization", Authorization.toString());
            response = mRequest.sendPostRequeset(AccountConstants.URL.GET_TOKEN_URL, UTF_8, content, headerParams,
                    "Date");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return response;
    }

    /**
     * 获取Token，请求内容使用AES加密
     * @param user_id
     * @param pass_key
     * @param appId
     * @param gvCode
     * @return
     */
    public Map<String, String> httpGetToken(String user_id, String pass_key, String appId, String gvCode) {
        // Signs the request like getToken but sends the JSON encrypted. The header advertises the
        // algorithm and the iv so the body can be read back.
        Map<String, String> response = new HashMap<String, String>();
        try {
            java.net.URL mURL = new java.net.URL(AccountConstants.URL.HTTP_GET_TOKEN_URL);
            String file = mURL.getFile();
            String host = mURL.getHost();
            int port = 80;
            if (AccountConstants.URL.HTTP_GET_TOKEN_URL.startsWith("https")) {
                if (AccountConstants.PRO_ENV) {
                    port = 443;
                } else {
                    port = 6443;
                }
            }
            long diff = mApp.getTimeDiff();
            String timestamp = "" + ((System.currentTimeMillis() / 1000) + diff);
            String nonce = UUID.randomUUID().toString().substring(0, 8);
            // The iv is a second random 8-hex-character UUID prefix, independent of the nonce, and
            // is sent in the header as iv.
            String iv = UUID.randomUUID().toString().substring(0, 8);
            StringBuffer sb = new StringBuffer();
            sb.append(timestamp).append("\n");
            sb.append(nonce).append("\n");
            sb.append("POST").append("\n");
            sb.append(file).append("\n");
            sb.append(host.toLowerCase()).append("\n");
            sb.append(port).append("\n");
            sb.append("").append("\n");

            String encryptText = sb.toString();
            byte[] macdata = Utils.hmacSHA1Encrypt(pass_key, encryptText);
            String mac = Base64.encodeToString(macdata, 0).replace("\n", "");
            String ver = mApp.getVer();
            String sdid = mApp.getEncryptedImei();

            String text = null;
            if (gvCode != null && !"".equals(gvCode)) {
                text = "{\"a\":\"" + appId + "\",\"sdid\":\"" + sdid + "\",\"ver\":\"" + ver + "\", \"gt\":\"" + gvCode
                        + "\"}";
            } else {
                text = "{\"a\":\"" + appId + "\",\"sdid\":\"" + sdid + "\",\"ver\":\"" + ver + "\"}";
            }
            LogUtil.i(TAG, "text=" + text);
            // Encryption takes the nonce, timestamp, pass_key, iv and JSON text; the resulting
            // bytes become the request body.
            byte[] contentByte = CryptoUtility.aesEncryptString(nonce, timestamp, pass_key, iv, text);
            // 保存本次加密所用的参数
            CryptoUtility.nonce = nonce;
            // These are static fields shared across the process. Each call overwrites the values
            // left by the previous one, so overlapping calls leave only the latest call's
            // parameters in place.
            CryptoUtility.ts = timestamp;
            CryptoUtility.passKey = pass_key;
            CryptoUtility.iv = iv;
            // The plain text is kept as UTF-8 bytes, matching the charset used for the request.
            CryptoUtility.text = text.getBytes(UTF_8);

            Map<String, String> headerParams = new HashMap<String, String>();
            setUAHeader(headerParams);
            StringBuffer Authorization = new StringBuffer();
            // Extends the usual MAC header with alg="aes" (ALGORITHM_AES) and the iv chosen above.
            Authorization.append("MAC ").append("id=\"").append(user_id).append("\",").append("ts=\"").append(timestamp)
                    .append("\",").append("nonce=\"").append(nonce).append("\",").append("mac=\"").append(mac)
                    .append("\",").append("alg=\"").append(ALGORITHM_AES).append("\",").append("iv=\"").append(iv)
                    .append("\"");
            headerParams.put("Authorization", Authorization.toString());
            // Marks the body as binary, while the origin parameter names JSON as its decrypted
            // form.
            headerParams.put("Content-Type", "application/octet-stream; origin=application/json");
            response = mRequest.sendPostRequeset(AccountConstants.URL.HTTP_GET_TOKEN_URL, UTF_8, contentByte,
                    headerParams, "Date", "Content-Type");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return response;
    }

    /**
     * Sends no headers at all, so neither User-Agent nor Authorization is set. The body is
     * {"act":action}, e.g. action "x" gives {"act":"x"}.
     */
    public Map<String, String> getUrlInfo(String action) {
        String content = "{\"act\":\"" + action + "\"}";
        Map<String, String> data = mRequest.sendPostRequeset(AccountConstants.URL.MGMT_UTL, UTF_8, content , null, "Date");
        return data;
    }

    /**
     * Posts the account as "tn" and the business name as "b" to REFRESH_GVC_URL with null headers,
     * so no User-Agent is sent.
     */
    public Map<String, String> refreshGVC(String account, String businessName) {
        Map<String, String> headerParams = new HashMap<String, String>();
        String content = "{\"tn\":\"" + account + "\",\"b\":\"" + businessName + "\"}";
        return mRequest.sendPostRequeset(AccountConstants.URL.REFRESH_GVC_URL, UTF_8, content,
                null);
    }

    /**
     * Overload for the same URL whose body carries only the verification type as "vty"; headers
     * are null here too.
     */
    public Map<String, String> refreshGVC(String verify_type) {
        Map<String, String> headerParams = new HashMap<String, String>();
        String content = "{\"vty\":\"" + verify_type + "\"}";
        return mRequest.sendPostRequeset(AccountConstants.URL.REFRESH_GVC_URL, UTF_8, content,
                null);
    }

    /**
     * Uses a Basic credential built from username and password key. The verification fields go in
     * the body only when all three are provided.
     */
    public Map<String, String> enterSecuritySetting(String username, String password, String verify_type,
            String verify_text, String verify_id) {
        Map<String, String> headerParams = new HashMap<String, String>();
        setUAHeader(headerParams);
        // 首先对明文密码进行加密
        String pass_encode = null;
        // 密码为空时使用应用中保存的密码
        if (password != null) {
            pass_encode = Utils.createPassKey(password);
        } else {
            // The stored value is placed into the credential unchanged; it is not passed through
            // Utils.createPassKey.
            pass_encode = mApp.getPass_plain();
        }
        // 对username:password进行base64进行编码
        String temp = username + ":" + pass_encode;
        String encodeName = Base64.encodeToString(temp.getBytes(), 0).replace("\n", "");
        headerParams.put("Authorization", " Basic " + encodeName);

        String content = null;
        // The check is only for non-null, so empty strings are still sent. Any null leaves the
        // body null.
        if (verify_type != null && verify_text != null && verify_id != null) {
            content = "{\"vid\":\"" + verify_id + "\",\"vty\":\"" + verify_type + "\",\"vtx\":\"" + verify_text
                    + "\"}";
        }
        Map<String, String> response = mRequest.sendPostRequeset(AccountConstants.URL.SECURITY_SETTING_URL,
                UTF_8, content, headerParams);
        return response;
    }

    /**
     * Authenticates with a SESS s= session header and posts user id "u", question id "qid" and
     * answer "st" to SECURITY_SETTING_URL, the URL enterSecuritySetting also uses.
     */
    public Map<String, String> saveSecuritySetting(String user_id, String answer, String question_id, String session) {
        Map<String, String> headerParams = new HashMap<String, String>();
        setUAHeader(headerParams);
        headerParams.put("Authorization", " SESS s=\"" + session + "\"");
        String content = "{\"u\":\"" + user_id + "\",\"qid\":\"" + question_id + "\",\"st\":\"" + answer + "\"}";
        Map<String, String> response = mRequest.sendPostRequeset(AccountConstants.URL.SECURITY_SETTING_URL,
                UTF_8, content, headerParams);
        return response;
    }
    
    /**
     * 新浪云存储：从服务器获取access token
     * @return
     * @throws Throwable
     */
    public Map<String, String> getWeiboAccessToken() throws Throwable {
        // Nothing is caught here; URL, signing and request errors all propagate through the
        // declared Throwable.
        Map<String, String> params = new HashMap<String, String>();
        java.net.URL mURL = new java.net.URL(AccountConstants.URL.GET_ACCESS_TOKEN);
        String file = mURL.getFile();
        String host = mURL.getHost();
        int port = 80;
        if (AccountConstants.URL.GET_ACCESS_TOKEN.startsWith("https")) {
            if (AccountConstants.PRO_ENV) {
                port = 443;
            } else {
                port = 6443;
            }
        }
        long diff = mApp.getTimeDiff();
        String timestamp = "" + ((System.currentTimeMillis() / 1000) + diff);
        String nonce = UUID.randomUUID().toString().substring(0, 8);
        StringBuffer sb = new StringBuffer();
        sb.append(timestamp).append("\n");
        sb.append(nonce).append("\n");
        sb.append("POST").append("\n");
        sb.append(file).append("\n");
        sb.append(host.toLowerCase()).append("\n");
        sb.append(port).append("\n");
        sb.append("").append("\n");
        String encryptText = sb.toString();
        // Credentials are read from the application at call time rather than passed in, so a user
        // id and pass key must already be stored there.
        String pass_key = mApp.getPass_key();
        String user_id = mApp.getUser_id();
        byte[] macdata = Utils.hmacSHA1Encrypt(pass_key, encryptText);
        String mac = Base64.encodeToString(macdata, 0).replace("\n", "");
        Map<String, String> headerParams = new HashMap<String, String>();
        setUAHeader(headerParams);
        StringBuffer Authorization = new StringBuffer();
        Authorization.append("MAC ").append("id=\"").append(user_id).append("\",").append("ts=\"").append(timestamp)
                .append("\",").append("nonce=\"").append(nonce).append("\",").append("mac=\"").append(mac).append("\"");
        headerParams.put("Authorization", Authorization.toString());
        // The body is {"pv":"1"}, the same body getAccessToken produces for providerIds {1}.
        String content = "{\"pv\":\"" + 1 + "\"}";
        return mRequest.sendPostRequeset(AccountConstants.URL.GET_ACCESS_TOKEN, UTF_8, content, headerParams, "Date");

    }
    
    /**
     * 新浪云存储：上传access token到服务器
     * @param info Bundle里面包含从新浪返回的数据
     * @throws Throwable
     */
    public Map<String, String> bindSinaWeibo(Bundle info) throws Throwable {
        // Builds the body with JSONObject, so values are escaped, unlike the string concatenation
        // used elsewhere. Errors propagate through the declared Throwable.
        Map<String, String> params = new HashMap<String, String>();
        java.net.URL mURL = new java.net.URL(AccountConstants.URL.UPLOAD_ACCESS_TOKEN);
        String file = mURL.getFile();
        String host = mURL.getHost();
        int port = 80;
        if (AccountConstants.URL.UPLOAD_ACCESS_TOKEN.startsWith("https")) {
            if (AccountConstants.PRO_ENV) {
                port = 443;
            } else {
                port = 6443;
            }
        }
        long diff = mApp.getTimeDiff();
        String timestamp = "" + ((System.currentTimeMillis() / 1000) + diff);
        String nonce = UUID.randomUUID().toString().substring(0, 8);
        StringBuffer sb = new StringBuffer();
        sb.append(timestamp).append("\n");
        sb.append(nonce).append("\n");
        sb.append("POST").append("\n");
        sb.append(file).append("\n");
        sb.append(host.toLowerCase()).append("\n");
        sb.append(port).append("\n");
        sb.append("").append("\n");
        String encryptText = sb.toString();
        String pass_key = mApp.getPass_key();
        String user_id = mApp.getUser_id();
        byte[] macdata = Utils.hmacSHA1Encrypt(pass_key, encryptText);
        String mac = Base64.encodeToString(macdata, 0).replace("\n", "");
        JSONObject obj = new JSONObject();
        // getString with a default returns "" for a missing key, and the field is then left out. A
        // present but non-numeric value makes Integer.parseInt throw NumberFormatException out of
        // the method.
        String expiresTime = info.getString("expires_in", "");
        if (!"".equals(expiresTime)) {
            int time = Integer.parseInt(expiresTime);
            obj.put("expires_in", time);
        }
        String remindIn = info.getString("remind_in", "");
        if (!"".equals(remindIn)) {
            int time = Integer.parseInt(remindIn);
            obj.put("remind_in", time);
        }
        // Missing token or uid values are sent as empty strings rather than omitted.
        String accessToken = info.getString("access_token", "");
        String refreshToken = info.getString("refresh_token", "");
        String uid = info.getString("uid", "");
        obj.put("pv", "1");
        obj.put("access_token", accessToken);
        obj.put("refresh_token", refreshToken);
        // The uid from the bundle is sent under the key "cid".
        obj.put("cid", uid);
        String content = obj.toString();
        Map<String, String> headerParams = new HashMap<String, String>();
        setUAHeader(headerParams);
        StringBuffer Authorization = new StringBuffer();
        Authorization.append("MAC ").append("id=\"").append(user_id).append("\",").append("ts=\"").append(timestamp)
                .append("\",").append("nonce=\"").append(nonce).append("\",").append("mac=\"").append(mac).append("\"");
        headerParams.put("Authorization", Authorization.toString());
        return mRequest.sendPostRequeset(AccountConstants.URL.UPLOAD_ACCESS_TOKEN, UTF_8, content, headerParams, "Date");
    }
    
    /**
     * 第三方存储，从服务器获取云id字符串
     * @param providerIds 存储提供商ID
     * @return
     * @throws Throwable
     */
    public Map<String, String> getAccessToken(int[] providerIds) throws Throwable {
        // providerIds must be non-empty, as the comma trimming below requires; a null array throws
        // NullPointerException.
        Map<String, String> params = new HashMap<String, String>();
        java.net.URL mURL = new java.net.URL(AccountConstants.URL.GET_ACCESS_TOKEN);
        String file = mURL.getFile();
        String host = mURL.getHost();
        int port = 80;
        if (AccountConstants.URL.GET_ACCESS_TOKEN.startsWith("https")) {
            if (AccountConstants.PRO_ENV) {
                port = 443;
            } else {
                port = 6443;
            }
        }
        long diff = mApp.getTimeDiff();
        String timestamp = "" + ((System.currentTimeMillis() / 1000) + diff);
        String nonce = UUID.randomUUID().toString().substring(0, 8);
        StringBuffer sb = new StringBuffer();
        sb.append(timestamp).append("\n");
        sb.append(nonce).append("\n");
        sb.append("POST").append("\n");
        sb.append(file).append("\n");
        sb.append(host.toLowerCase()).append("\n");
        sb.append(port).append("\n");
        sb.append("").append("\n");
        String encryptText = sb.toString();
        String pass_key = mApp.getPass_key();
        String user_id = mApp.getUser_id();
        String mac = Base64.encodeToString(Utils.hmacSHA1Encrypt(pass_key, encryptText), 0).replace("\n", "");
        Map<String, String> headerParams = new HashMap<String, String>();
        setUAHeader(headerParams);
        StringBuffer Authorization = new StringBuffer();
        Authorization.append("MAC ").append("id=\"").append(user_id).append("\",").append("ts=\"").append(timestamp)
                .append("\",").append("nonce=\"").append(nonce).append("\",").append("mac=\"").append(mac).append("\"");
        headerParams.put("Authorization", Authorization.toString());
        StringBuffer sb1 = new StringBuffer();
        // Joins the ids with trailing commas, e.g. {1, 2} builds "1,2,".
        for (int i = 0; i < providerIds.length; i++) {
            sb1.append(providerIds[i]).append(",");
        }
        // deleteCharAt removes the final comma, turning "1,2," into "1,2". An empty array makes it
        // deleteCharAt(-1), which throws StringIndexOutOfBoundsException.
        String content = "{\"pv\":\"" + sb1.deleteCharAt(sb1.length() - 1).toString() + "\"}";
        return mRequest.sendPostRequeset(AccountConstants.URL.GET_ACCESS_TOKEN, UTF_8, content, headerParams, "Date");

    }
    
    /**
     * 向服务器发送解除绑定的第三方存储
     * @param providerId 存储提供商ID
     * @return
     * @throws Throwable
     */
    public Map<String, String> unbindAccessToken(int providerId) throws Throwable {
        // Same MAC signing over DELETE_ACCESS_TOKEN. The body names one provider, e.g. id 2 gives
        // {"pv":"2"}.
        Map<String, String> params = new HashMap<String, String>();
        java.net.URL mURL = new java.net.URL(AccountConstants.URL.DELETE_ACCESS_TOKEN);
        String file = mURL.getFile();
        String host = mURL.getHost();
        int port = 80;
        if (AccountConstants.URL.DELETE_ACCESS_TOKEN.startsWith("https")) {
            if (AccountConstants.PRO_ENV) {
                port = 443;
            } else {
                port = 6443;
            }
        }
        long diff = mApp.getTimeDiff();
        String timestamp = "" + ((System.currentTimeMillis() / 1000) + diff);
        String nonce = UUID.randomUUID().toString().substring(0, 8);
        StringBuffer sb = new StringBuffer();
        sb.append(timestamp).append("\n");
        sb.append(nonce).append("\n");
        sb.append("POST").append("\n");
        sb.append(file).append("\n");
        sb.append(host.toLowerCase()).append("\n");
        sb.append(port).append("\n");
        sb.append("").append("\n");
        String encryptText = sb.toString();
        String pass_key = mApp.getPass_key();
        String user_id = mApp.getUser_id();
        String mac = Base64.encodeToString(Utils.hmacSHA1Encrypt(pass_key, encryptText), 0).replace("\n", "");
        String content = "{\"pv\":\"" + providerId + "\"}";
        Map<String, String> headerParams = new HashMap<String, String>();
        setUAHeader(headerParams);
        StringBuffer Authorization = new StringBuffer();
        Authorization.append("MAC ").append("id=\"").append(user_id).append("\",").append("ts=\"").append(timestamp)
                .append("\",").append("nonce=\"").append(nonce).append("\",").append("mac=\"").append(mac).append("\"");
        headerParams.put("Authorization", Authorization.toString());
        return mRequest.sendPostRequeset(AccountConstants.URL.DELETE_ACCESS_TOKEN, UTF_8, content, headerParams, "Date");

    }
    
    /**
     * 获取百度PCS的云id字符串
     * @param invalidToken 已失效的access token，可为空
     * @param user_id
     * @param pass_key
     * @param appId
     * @param devid
     * @return
     */
    public Map<String, String> getBaiduPcsToken(String invalidToken, String user_id, String pass_key, String appId,
            String devid) {
        // Uses the caller's user_id and pass_key rather than the stored ones. Failures are caught
        // and give an empty map.
        Map<String, String> response = new HashMap<String, String>();
        try {
            java.net.URL mURL = new java.net.URL(AccountConstants.URL.GET_BAIDU_ACCESS_TOKEN);
            String file = mURL.getFile();
            String host = mURL.getHost();
            int port = 80;
            if (AccountConstants.URL.GET_BAIDU_ACCESS_TOKEN.startsWith("https")) {
                if (AccountConstants.PRO_ENV) {
                    port = 443;
                } else {
                    port = 6443;
                }
            }
            long diff = mApp.getTimeDiff();
            String timestamp = "" + ((System.currentTimeMillis() / 1000) + diff);
            String nonce = UUID.randomUUID().toString().substring(0, 8);
            StringBuffer sb = new StringBuffer();
            sb.append(timestamp).append("\n");
            sb.append(nonce).append("\n");
            sb.append("POST").append("\n");
            sb.append(file).append("\n");
            sb.append(host.toLowerCase()).append("\n");
            sb.append(port).append("\n");
            sb.append("").append("\n");

            String encryptText = sb.toString();
            String mac = Base64.encodeToString(Utils.hmacSHA1Encrypt(pass_key, encryptText), 0).replace("\n", "");
            // The device model from Build.MODEL is sent as "dm" alongside the encrypted device id.
            String phoneModel = android.os.Build.MODEL;
            String sdid = mApp.getEncryptedImei();
            String content = null;
            // TextUtils.isEmpty treats null and "" alike, so both omit access_token. Any other
            // value is sent back as the expired token.
            if (TextUtils.isEmpty(invalidToken)) {
                content = "{\"a\":\"" + appId + "\",\"pv\":\"2\"," + "\"sdid\":\"" + sdid + "\",\"dm\":\""
                        + phoneModel + "\"}";
            } else {
                content = "{\"a\":\"" + appId + "\",\"pv\":\"2\"," + "\"sdid\":\"" + sdid + "\",\"dm\":\""
                        + phoneModel + "\",\"access_token\":\"" + invalidToken + "\"}";
            }
            LogUtil.i(TAG, "getBaiduPcsToken() request content=" + content);
            Map<String, String> headerParams = new HashMap<String, String>();
            setUAHeader(headerParams);
            StringBuffer Authorization = new StringBuffer();
            Authorization.append("MAC ").append("id=\"").append(user_id).append("\",").append("ts=\"")
                    .append(timestamp).append("\",").append("nonce=\"").append(nonce).append("\",").append("mac=\"")
                    .append(mac).append("\"");
            headerParams.put("Authorization", Authorization.toString());
            response = mRequest.sendPostRequeset(AccountConstants.URL.GET_BAIDU_ACCESS_TOKEN, UTF_8, content,
                    headerParams, "Date");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return response;
    }
    
    /**
     * Adds a User-Agent header built from the application's UA text. This is shared by every
     * header-building method except getUrlInfo and refreshGVC, which pass null headers.
     */
    private void setUAHeader(Map<String, String> headerParams) {
        // 加上UA头的信息
        try {
            String uaInfo = mApp.getUAInfo();
            // The header is added only for non-empty text. If getUAInfo throws, the error is
            // logged and the request goes ahead without a User-Agent.
            if (!TextUtils.isEmpty(uaInfo)) {
                headerParams.put("User-Agent", uaInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "setUAHeader() e=" + e);
        }
    }

}
