// Stand-in for the Baidu OAuth SDK (com.baidu.oauth), which is not published in any artifact repository; only
// BaiduOAuthUtilityIO and BaiduOAuthViaDialogEO are the project's own files (src/main/java). It never pretends a
// login: no request reaches Baidu (sendHttpRequest answers null), and the authorization dialog answers cancel,
// asynchronously on the main looper.
package com.baidu.oauth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;

class BaiduOAuthUtilityEO {

    protected static final String Url_Register = "https://openapi.baidu.com/rest/2.0/device/register";
    protected static final String Value_Register = "register";
    protected static final String Key_Type = "type";
    protected static final String Value_Type_IMEI = "imei";
    protected static final String Key_SN = "sn";
    protected static final String Key_Model = "model";
    protected static final String Key_ENC = "enc";
    /** Attempts of a request that gets no response. */
    protected static final int Max_Tries = 3;
    /** Base wait between attempts, in milliseconds (the n-th wait is n times this). */
    protected static final long Sleep_Interval = 1000;

    private static final String PREFERENCE_NAME = "baidu_oauth";
    private static final String KEY_REGISTERED = "registered";

    protected String mAccessToken;
    protected final String mApiKey;

    public BaiduOAuthUtilityEO() {
        this(null);
    }

    public BaiduOAuthUtilityEO(String apiKey) {
        mApiKey = apiKey;
    }

    /** Baidu's servers are not reachable from this stand-in: there is never a response. */
    protected HttpResponse sendHttpRequest(HttpUriRequest request) {
        return null;
    }

    /** The parameters as a URL-encoded query string (name=value joined by &amp;). */
    protected String buildParams(List<NameValuePair> params) {
        return URLEncodedUtils.format(params, "UTF-8");
    }

    /** Upper-case hex of the bytes, with sep between bytes. */
    protected String toHexString(byte[] bytes, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && sep != null) {
                sb.append(sep);
            }
            sb.append(String.format("%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    protected boolean hasRegistered(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(KEY_REGISTERED, false);
    }

    protected void writeRegisterToPreference(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_REGISTERED, true);
        editor.commit();
    }

    /** This stand-in keeps the registration in preferences only; nothing is written to shared storage. */
    protected void writeRegisterToSDCard() {
    }
}
