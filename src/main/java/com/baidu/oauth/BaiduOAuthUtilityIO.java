/*
 * Exchanges third-party credentials for an OAuth token and checks or performs a device
 * registration, all through HTTP GET requests whose JSON replies become response objects. The
 * token exchange comes in three forms that build the same query: a blocking call that throws on a
 * server error, an AsyncTask that reports to a listener on the UI thread, and a plain thread that
 * reports from the background. The last two also register the device with the newly issued token.
 * The expansion methods read the token held in mAccessToken, so setAccessToken has to run before
 * them. They either pass that token to Coupon.registerForToken or sign the key, device id and
 * model with MD5 and send a registration request, retrying it with growing pauses.
 */
package com.baidu.oauth;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.coupon.Coupon;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OAuth helper for implicit binding and coupon expansion requests.
 */
class BaiduOAuthUtilityIO extends BaiduOAuthUtilityEO {

    /**
     * 授权模式
     */
    private static final String KEY_GRANT_TYPE = "grant_type";
    /**
     * 申请应用时分配的AppKey
     */
    private static final String KEY_CLIENT_ID = "client_id";
    /**
     * 申请应用时分配的AppSecret
     */
    private static final String KEY_CLIENT_SECRET = "client_secret";
    /**
     * 用户的第三方 access_token
     */
    private static final String KEY_ACCESS_TOKEN = "third_access_token";
    /**
     * 第三方 refresh_token
     */
    private static final String KEY_REFRESH_TOKEN = "third_refresh_token";

    // 用于识别当前设备的id
    private static final String KEY_DEVID = "devid";

    /**
     * Sent as grant_type by every token request in this class, together with whichever third-party
     * credentials are non-null.
     */
    private static final String VALUE_GRANT_TYPE = "client_credentials";

    /**
     * The presence of this key in a token reply marks failure, and its string value becomes the
     * reported error or the thrown exception's message.
     */
    private static final String JSON_KEY_ERROR = "error";

    /**
     * Base of every token request; the built parameters are appended after "?".
     */
    private static final String AUTH_URL = "https://openapi.baidu.com/xcloud/1.0/token";

    public String Key_UserName = "username";

    public String Key_UserId = "userid";

    /**
     * Integer field read as the outcome of an expansion check, but only when the reply carries no
     * error code.
     */
    private static final String Key_Check_Result = "check_result";

    /**
     * Its presence alone marks a failed reply in both parse helpers, whatever its value.
     */
    private static final String Key_ErrorCode = "error_code";

    private String Url_ExpireToken = "https://openapi.baidu.com/rest/2.0/passport/auth/expireSession";

    private String Url_UserInfo = "https://openapi.baidu.com/rest/2.0/passport/users/getinfo";

    private String Key_Format = "format";

    private String Value_Format = "json";

    private String Key_Logout_Result = "result";

    /**
     * canExpansion2 sends "1" and expansion2 sends "0" under this key; it is the only difference
     * between the queries they build.
     */
    private String KEY_CHECK = "check";

    private static final String JSON_KEY_EXPIRES_IN = "expires_in";

    private static final String JSON_KEY_ACCESS_TOKEN = "access_token";

    private static final String JSON_KEY_REFRESH_TOKEN = "refresh_token";

    private static final String Key_Error_Message = "error_msg";

    /**
     * Fallback result of the check methods when no check_result could be read. This covers a null
     * reply, an error_code key, a missing or non-integer field, or any caught exception.
     */
    private static final int UN_KNOWN = 2;

    public BaiduOAuthUtilityIO(final String apiKey) {
        super(apiKey);
    }

    public BaiduOAuthUtilityIO() {
        super();
    }

    /**
     * Returns check_result only when the reply has no error_code. For example, {"check_result":0}
     * yields 0, while {"error_code":110,"check_result":1} yields UN_KNOWN (2) because the error
     * key is checked first.
     */
    private int parseCanExpansionResponse(JSONObject obj) {
        int res = UN_KNOWN;
        if (obj != null && !obj.has(Key_ErrorCode)) {
            if (obj.has(Key_Check_Result)) {
                try {
                    res = obj.getInt(Key_Check_Result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Maps a registration reply to an expansion response. When error_code is present, the code and
     * the optional error_msg are copied, and a JSON type error is printed and swallowed. Otherwise
     * errorCode is forced to 0 and the message cleared. A null object still returns a new response
     * carrying that class's defaults.
     */
    private BaiduOAuthActionInfo.OAuthExpansionResponse parseExpansionResponse(
            Context context, JSONObject obj) {
        BaiduOAuthActionInfo.OAuthExpansionResponse res = new BaiduOAuthActionInfo.OAuthExpansionResponse();
        if (obj != null) {
            if (obj.has(Key_ErrorCode)) {
                try {
                    res.errorCode = obj.getInt(Key_ErrorCode);
                    if (obj.has(Key_Error_Message))
                        res.message = obj.getString(Key_Error_Message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                res.errorCode = 0;
                res.message = null;
                // update register preference, realsucceed: 1 成功 0 失败
                if (obj.has("realsucceed")) {
                    // Only realsucceed equal to 1 records the registration, first in preferences
                    // and then on the SD card. A value of 0 or a non-integer leaves both
                    // untouched, while errorCode still stays 0.
                    try {
                        int realsuccess = obj.getInt("realsucceed");
                        if (1 == realsuccess) {
                            writeRegisterToPreference(context);
                            writeRegisterToSDCard();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return res;
    }

    /**
     * Blocking token exchange; null arguments are left out of the query, and no refresh token is
     * ever sent here. A reply with an error key throws an Exception carrying that text, which
     * reaches the caller because the catch blocks only take parse, IO and JSON failures.
     */
    public BaiduOAuth.BaiduOAuthResponse ImplicitBindSync(
            final Context context, final String apiKey,
            final String secretKey, final String tpAccessToken,
            final String devId) throws Exception {

        List <NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(KEY_GRANT_TYPE, VALUE_GRANT_TYPE));
        if (apiKey != null) {
            params.add(new BasicNameValuePair(KEY_CLIENT_ID, apiKey));
        }
        if (secretKey != null) {
            params.add(new BasicNameValuePair(KEY_CLIENT_SECRET, secretKey));
        }
        if (tpAccessToken != null) {
            params.add(new BasicNameValuePair(KEY_ACCESS_TOKEN, tpAccessToken));
        }
        if (devId != null) {
            params.add(new BasicNameValuePair(KEY_DEVID, devId));
        }
        // Parameter order follows the list: grant type first, then client id, secret, third-party
        // token and device id, each only when non-null.
        final String url = AUTH_URL + "?" + buildParams(params);

        HttpResponse response = sendHttpRequest(new HttpGet(url));
        String errorMessage = null;
        if (response != null) {
            HttpEntity entity;
            try {
                entity = response.getEntity();
                if (entity != null) {
                    // EntityUtils.toString reads the whole body with the entity's declared
                    // charset, falling back to ISO-8859-1 when none is given.
                    String responseBody = EntityUtils.toString(entity);
                    if (responseBody != null) {
                        JSONObject obj = new JSONObject(responseBody);
                        if ( obj != null) {
                            BaiduOAuth.BaiduOAuthResponse out = new BaiduOAuth.BaiduOAuthResponse();
                            // Checked before any token field, so an error reply never produces a
                            // partly filled response.
                            if (obj.has(JSON_KEY_ERROR)) {
                                errorMessage = obj.getString(JSON_KEY_ERROR);
                                throw new Exception(errorMessage);
                            }
                            if (obj.has(JSON_KEY_ACCESS_TOKEN)) {
                                out.setAccessToken(obj
                                        .getString(JSON_KEY_ACCESS_TOKEN));
                            }
                            if (obj.has(JSON_KEY_EXPIRES_IN)) {
                                out.setExpiresIn(obj
                                        .getString(JSON_KEY_EXPIRES_IN));
                            }
                            if (obj.has(JSON_KEY_REFRESH_TOKEN)) {
                                out.setRefreshToken(obj
                                        .getString(JSON_KEY_REFRESH_TOKEN));
                            }
                            // Token fields missing from the reply stay unset on the returned
                            // object instead of causing an error.
                            return out;
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached on a null response, a missing entity or body, or a caught parse, IO or JSON
        // failure, so callers must treat null as a failed exchange.
        return null;
    }

    public int canExpansion(Context context, String key) {
        int res = UN_KNOWN;
        // The stored access token is the only credential handed to the coupon call, so it must be
        // set beforehand.
        final String keyForCouponSys = mAccessToken;
        String resonseStr;
        try {
            // This method passes "1" and expansion passes "0" to the same call with the same
            // token.
            resonseStr = Coupon.registerForToken(context, keyForCouponSys, "1");
            Log.d("CPN", "cpn:" + resonseStr);

            if (resonseStr != null) {
                // The brace position serves only as a presence test. The whole string is parsed,
                // not the part from that index, and a parse failure is caught and leaves UN_KNOWN.
                int jsonStartPos = resonseStr.lastIndexOf("{");
                if (jsonStartPos != -1) {
                    JSONObject obj = new JSONObject(resonseStr);
                    res = parseCanExpansionResponse(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same check done directly over HTTP. Returns -1 at once when hasRegistered reports an earlier
     * registration, and UN_KNOWN (2) when the device id, the key or the stored token is null.
     * Otherwise it returns the reply's check_result.
     */
    public int canExpansion2(Context context, String key) {
        int res = UN_KNOWN;
        if (hasRegistered(context)) {
            return -1;
        }
        // The device id from the telephony service is both the SN parameter and part of the signed
        // content, and no request is made without it.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sn = null;
        if (tm != null)
            sn = tm.getDeviceId();
        if (sn == null || key == null || mAccessToken == null) {
            return res;
        }

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            if (md != null) {
                String model = Build.MODEL;
                // ENC is the MD5 of key, device id and model concatenated in that order, rendered
                // as lowercase hex with no separator. getBytes uses the platform default charset,
                // and changing the order, case or charset changes the value sent.
                String content = key + sn + model;
                md.update(content.getBytes());
                byte[] signature = md.digest();
                String str = toHexString(signature, "");
                str = str.toLowerCase();

                HttpResponse response;
                HttpEntity entity;
                String responseBody = null;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair(
                        "access_token", mAccessToken));
                params.add(new BasicNameValuePair("method", Value_Register));
                // add "type" parameter
                params.add(new BasicNameValuePair(Key_Type, Value_Type_IMEI));
                // add "SN" parameter
                params.add(new BasicNameValuePair(Key_SN, sn));
                // add "model" and "ENC" parameters
                params.add(new BasicNameValuePair(Key_Model, model));
                params.add(new BasicNameValuePair(Key_ENC, str));
                // add "check" parameter
                params.add(new BasicNameValuePair(KEY_CHECK, "1"));
                // Built once, so every retry resends the identical GET.
                String url = Url_Register + "?" + buildParams(params);
                HttpGet httpGet = new HttpGet(url);
                boolean sent = false;
                int tries = 0;
                // Retries only while sendHttpRequest returns null. Any non-null response ends the
                // loop even if its entity or body is missing, which leaves res at UN_KNOWN.
                while (!sent && tries < Max_Tries) {
                    response = sendHttpRequest(httpGet);
                    if (response != null) {
                        sent = true;
                        entity = response.getEntity();
                        if (entity != null) {
                            responseBody = EntityUtils.toString(entity);
                            if (responseBody != null) {
                                JSONObject obj = new JSONObject(responseBody);
                                res = parseCanExpansionResponse(obj);
                            }
                        }
                    } else {
                        // The pauses grow linearly. With a Max_Tries of 3, the waits are 1, 2 and
                        // 3 times Sleep_Interval, and then the loop gives up with res unchanged.
                        Thread.sleep((tries + 1) * Sleep_Interval);
                        tries++;
                    }
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each caught exception, including an interrupted pause, is printed and swallowed, so the
        // caller only sees UN_KNOWN.
        return res;
    }

    /**
     * Runs the registration through the coupon call with flag "0" and maps the reply through
     * parseExpansionResponse, which may persist the registration. When there is no reply, no "{",
     * or any exception, the default response created first is returned.
     */
    public BaiduOAuthActionInfo.OAuthExpansionResponse expansion(
            Context context, String key) {
        BaiduOAuthActionInfo.OAuthExpansionResponse res = new BaiduOAuthActionInfo.OAuthExpansionResponse();
        final String keyForCouponSys = mAccessToken;
        String resonseStr;
        try {
            resonseStr = Coupon.registerForToken(context, keyForCouponSys, "0");
            Log.d("CPN", "cpn:" + resonseStr);

            if (resonseStr != null) {
                int jsonStartPos = resonseStr.lastIndexOf("{");
                if (jsonStartPos != -1) {
                    JSONObject obj = new JSONObject(resonseStr);
                    res = parseExpansionResponse(context, obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * HTTP counterpart of expansion that builds the same signed query as canExpansion2, but with
     * check "0" and without the hasRegistered test. A null context, device id, key or stored token
     * returns a default response before any request is sent.
     */
    public BaiduOAuthActionInfo.OAuthExpansionResponse expansion2(
            Context context, String key) {
        BaiduOAuthActionInfo.OAuthExpansionResponse res = new BaiduOAuthActionInfo.OAuthExpansionResponse();
        if (context == null) {
            return res;
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String sn = null;
        if (tm != null)
            sn = tm.getDeviceId();
        if (sn == null || key == null || mAccessToken == null) {
            return res;
        }

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            if (md != null) {
                String model = Build.MODEL;
                String content = key + sn + model;
                md.update(content.getBytes());
                byte[] signature = md.digest();
                String str = toHexString(signature, "");
                str = str.toLowerCase();

                HttpResponse response;
                HttpEntity entity;
                String responseBody = null;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair(
                        "access_token", mAccessToken));
                params.add(new BasicNameValuePair("method", Value_Register));
                // add "type" parameter
                params.add(new BasicNameValuePair(Key_Type, Value_Type_IMEI));
                // add "SN" parameter
                params.add(new BasicNameValuePair(Key_SN, sn));
                // add "model" and "ENC" parameters
                params.add(new BasicNameValuePair(Key_Model, model));
                params.add(new BasicNameValuePair(Key_ENC, str));
                // add "check" parameter
                params.add(new BasicNameValuePair(KEY_CHECK, "0"));
                String url = Url_Register + "?" + buildParams(params);
                HttpGet httpGet = new HttpGet(url);
                boolean sent = false;
                int tries = 0;
                // Same retry rule and linear pauses as canExpansion2; only a null response
                // triggers another attempt.
                while (!sent && tries < Max_Tries) {
                    response = sendHttpRequest(httpGet);
                    if (response != null) {
                        sent = true;
                        entity = response.getEntity();
                        if (entity != null) {
                            responseBody = EntityUtils.toString(entity);
                            if (responseBody != null) {
                                JSONObject obj = new JSONObject(responseBody);
                                res = parseExpansionResponse(context, obj);
                            }
                        }
                    } else {
                        Thread.sleep((tries + 1) * Sleep_Interval);
                        tries++;
                    }
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike canExpansion2, there is no catch for a generic Exception here, so other runtime
        // failures reach the caller.
        return res;
    }

    /**
     * Token read by all four expansion methods; canExpansion2 and expansion2 return early while it
     * is null.
     */
    public final String getAccessToken() {
        return mAccessToken;
    }

    /**
     * 静默授权接口.
     * 
     * @param apiKey，
     *            注册应用时分配的 opensdk_client_id
     * @param secretKey，
     *            注册应用时分配的 opensdk_client_secret
     * @param tpAccessToken，
     *            用户第三方授权的 access_token
     * @param refreshToken，
     *            用户第三方授权的 refresh_token
     * @param devId，
     *            用于识别当前设备的id
     */
    public void implicitBind(Context context, String apiKey, String secretKey, String tpAccessToken, String refreshToken,
        String devId, final BaiduOAuth.OAuthListener listener) {
        ImplicitBindAsyncTask implicitBindAsyncTask = new ImplicitBindAsyncTask(listener, context);
        // The argument order must match the indices read in doInBackground: apiKey, secretKey,
        // tpAccessToken and devId, with refreshToken last at index 4.
        implicitBindAsyncTask.execute(apiKey, secretKey, tpAccessToken, devId, refreshToken);
    }

    /**
     * Same exchange as implicitBind but on a new thread, and it also sends the refresh token. The
     * listener is called from that background thread, so any UI work inside it has to be posted to
     * the main thread.
     */
    public void implicitBindWithoutUI(final Context context, final String apiKey, final String secretKey, final String tpAccessToken, final String refreshToken,final String devId,
            final BaiduOAuth.OAuthListener listener) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                List <NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair(KEY_GRANT_TYPE, VALUE_GRANT_TYPE));
                if (apiKey != null) {
                    params.add(new BasicNameValuePair(KEY_CLIENT_ID, apiKey));
                }
                if (secretKey != null) {
                    params.add(new BasicNameValuePair(KEY_CLIENT_SECRET, secretKey));
                }
                if (tpAccessToken != null) {
                    params.add(new BasicNameValuePair(KEY_ACCESS_TOKEN, tpAccessToken));
                }
                if (refreshToken != null) {
                    params.add(new BasicNameValuePair(KEY_REFRESH_TOKEN, refreshToken));
                }
                if (devId != null) {
                    params.add(new BasicNameValuePair(KEY_DEVID, devId));
                }
                final String url = AUTH_URL + "?" + buildParams(params);

                HttpGet get = new HttpGet(url);
                HttpResponse response = sendHttpRequest(get);
                String errorMessage = null;
                if (response != null) {
                    HttpEntity entity;
                    try {
                        entity = response.getEntity();
                        if (entity != null) {
                            String responseBody = EntityUtils.toString(entity);
                            if (responseBody != null) {
                                JSONObject obj = new JSONObject(responseBody);
                                if ( obj != null) {
                                    BaiduOAuth.BaiduOAuthResponse out = new BaiduOAuth.BaiduOAuthResponse();

                                    // An error reply skips the success branch and falls through to
                                    // onException with the server's text.
                                    if (obj.has(JSON_KEY_ERROR)) {
                                        errorMessage = obj.getString(JSON_KEY_ERROR);
                                    } else {
                                        if (obj.has(JSON_KEY_ACCESS_TOKEN)) {
                                            out.setAccessToken(obj.getString(JSON_KEY_ACCESS_TOKEN));
                                        }
                                        if (obj.has(JSON_KEY_EXPIRES_IN)) {
                                            out.setExpiresIn(obj.getString(JSON_KEY_EXPIRES_IN));
                                        }
                                        if (obj.has(JSON_KEY_REFRESH_TOKEN)) {
                                            out.setRefreshToken(obj.getString(JSON_KEY_REFRESH_TOKEN));
                                        }
                                        if (listener != null) {
                                            // onComplete fires before the device registration
                                            // starts, so the listener sees the token first.
                                            listener.onComplete(out);
                                        }
                                        //register 
                                        BaiduOAuthUtilityRegister utility = new BaiduOAuthUtilityRegister(out.getAccessToken());
                                        // Registration uses the newly issued token and the apiKey,
                                        // and runs only when the telephony service is available;
                                        // getDeviceId may still return null.
                                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                        if (tm != null) {
                                            String sn = tm.getDeviceId();
                                            utility.register(context, apiKey, sn);
                                        }
                                        
                                        // Returning here keeps the failure report below from also
                                        // firing after a success.
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Network failures, empty bodies and parse errors leave errorMessage null, so a
                // generic text is substituted before the listener is notified.
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "implicitBind failed";
                }
                if (listener != null) {
                    listener.onException(errorMessage);
                }
            }
        });
        thread.start();
    }

    public final void setAccessToken(String token) {
        // Must be set before the expansion methods run, because they read this field rather than
        // taking the token as an argument.
        mAccessToken = token;
    }

    /**
     * Token exchange on an AsyncTask. doInBackground does the request and the device registration
     * off the UI thread, and onPostExecute then delivers the outcome to the listener on the UI
     * thread. The error field carries the server's error text from the first step to the second.
     */
    private class ImplicitBindAsyncTask extends AsyncTask<String, Void, BaiduOAuth.BaiduOAuthResponse> {
        private BaiduOAuth.OAuthListener mExplicitBindListener = null;
        private String error = null;
        private Context context = null;
        public ImplicitBindAsyncTask(final BaiduOAuth.OAuthListener listener, Context context) {
            mExplicitBindListener = listener;
            this.context = context;
        }

        @Override
        protected BaiduOAuth.BaiduOAuthResponse doInBackground(String... arg0) {
            String apiKey = arg0[0];
            String secretKey = arg0[1];
            String tpAccessToken = arg0[2];
            String devId = arg0[3];
            String refreshToken = null;
            // The refresh token is optional: a four-argument execute leaves it null, and it is
            // then omitted from the query.
            if (arg0.length == 5) {
                refreshToken = arg0[4];
            }
            List <NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(KEY_GRANT_TYPE, VALUE_GRANT_TYPE));
            if (apiKey != null) {
                params.add(new BasicNameValuePair(KEY_CLIENT_ID, apiKey));
            }
            if (secretKey != null) {
                params.add(new BasicNameValuePair(KEY_CLIENT_SECRET, secretKey));
            }
            if (tpAccessToken != null) {
                params.add(new BasicNameValuePair(KEY_ACCESS_TOKEN, tpAccessToken));
            }
            if (refreshToken != null) {
                params.add(new BasicNameValuePair(KEY_REFRESH_TOKEN, refreshToken));
            }
            if (devId != null) {
                params.add(new BasicNameValuePair(KEY_DEVID, devId));
            }
            final String url = AUTH_URL + "?" + buildParams(params);

            HttpGet get = new HttpGet(url);
            HttpResponse response = sendHttpRequest(get);
            if (response != null) {
                HttpEntity entity;
                try {
                    entity = response.getEntity();
                    if (entity != null) {
                        String responseBody = EntityUtils.toString(entity);
                        if (responseBody != null) {
                            JSONObject obj = new JSONObject(responseBody);
                            if ( obj != null) {
                                BaiduOAuth.BaiduOAuthResponse out = new BaiduOAuth.BaiduOAuthResponse();

                                if (obj.has(JSON_KEY_ERROR)) {
                                    error = obj.getString(JSON_KEY_ERROR);
                                } else {
                                    if (obj.has(JSON_KEY_ACCESS_TOKEN)) {
                                        out.setAccessToken(obj.getString(JSON_KEY_ACCESS_TOKEN));
                                    }
                                    if (obj.has(JSON_KEY_EXPIRES_IN)) {
                                        out.setExpiresIn(obj.getString(JSON_KEY_EXPIRES_IN));
                                    }
                                    if (obj.has(JSON_KEY_REFRESH_TOKEN)) {
                                        out.setRefreshToken(obj.getString(JSON_KEY_REFRESH_TOKEN));
                                    }
                                    
                                  //register 
                                    BaiduOAuthUtilityRegister utility = new BaiduOAuthUtilityRegister(out.getAccessToken());
                                    // Registration runs before the result is returned, so the
                                    // listener is notified only after register has returned.
                                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                    if (tm != null) {
                                        String sn = tm.getDeviceId();
                                        utility.register(context, apiKey, sn);
                                    }
                                    return out;
                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A null result makes onPostExecute call onException. The error field stays null
            // unless the server sent an error key, so the listener can receive null.
            return null;
        }

        @Override
        protected void onPostExecute(BaiduOAuth.BaiduOAuthResponse result) {
            if (mExplicitBindListener != null) {
                if (result != null) {
                    mExplicitBindListener.onComplete(result);
                } else {
                    mExplicitBindListener.onException(error);
                }
            }
            super.onPostExecute(result);
        }
    }

}
