package com.obtatec.account.sdk.core.utils;

import android.text.TextUtils;

import com.obtatec.account.sdk.utils.LogUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * Checks on the response map of sdk HttpRequest ("content", "responseCode", headers).
 */
public class HttpUtil {

    /** Returned by getErrorCode when "r" is missing or not a number. */
    private static final int UNKNOWN_ERROR = 9999;

    /**
     * True when there is no response or it carries no content (no body, a status other than
     * 200/401, or a dropped octet-stream body).
     */
    public static boolean responseIsEmpty(Map<String, String> response) {
        return response == null || response.isEmpty() || TextUtils.isEmpty(response.get("content"));
    }

    /**
     * True when the content is not a JSON object. HttpRequest keeps only JSON bodies (and turns an
     * image into {"path":...}), so anything else means the server answered with a wrong type.
     */
    public static boolean ContentTypeIsWrong(String content) {
        if (content == null) {
            return true;
        }
        try {
            new JSONObject(content);
            return false;
        } catch (Exception e) {
            LogUtil.e("content is not json");
            return true;
        }
    }

    /**
     * True when the content is a JSON object holding the key.
     */
    public static boolean HasR(String content, String key) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            return new JSONObject(content).has(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The "r" of an error response; the server sends it as a number or a numeric string.
     */
    public static int getErrorCode(JSONObject json) {
        if (json == null || !json.has("r")) {
            return UNKNOWN_ERROR;
        }
        try {
            return Integer.parseInt(json.getString("r").trim());
        } catch (Exception e) {
            LogUtil.e(e);
            return UNKNOWN_ERROR;
        }
    }
}
