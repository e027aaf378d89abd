package com.obtatec.account.sdk.core.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * The pass key as it is stored in the database and handed through notifications and intents:
 * Base64 (no wrap) of its UTF-8 bytes. decodePasskey reverses it. Null stays null.
 */
public class PassKeyUtil {

    public static String encodePasskey(String passKey) {
        if (passKey == null) {
            return null;
        }
        try {
            return Base64.encodeToString(passKey.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String decodePasskey(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
