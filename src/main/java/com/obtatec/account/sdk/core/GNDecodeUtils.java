package com.obtatec.account.sdk.core;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Encodes the device IMEI for the sdid field and the user agent: URL-safe Base64 of its UTF-8
 * bytes, without padding or line breaks. Null stays null.
 */
public class GNDecodeUtils {

    public static String get(String imei) {
        if (imei == null) {
            return null;
        }
        try {
            return Base64.encodeToString(imei.getBytes("UTF-8"),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
