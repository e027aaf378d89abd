/*
 * Same MD5-to-hex conversion but with upper-case digits, giving 32 characters; only
 * NoSuchAlgorithmException is turned into null.
 */
package com.obtatec.account.sdk.core.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Upper-case hex MD5 of a byte array (the md5 of a portrait upload). */
public class MD5Util {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String getMD5String(byte[] bytes) {
        try {
            // A new MessageDigest is obtained on every call, so concurrent callers share no digest
            // state.
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
