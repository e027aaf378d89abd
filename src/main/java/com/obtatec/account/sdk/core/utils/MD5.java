/*
 * Hashes a byte array with MD5 and renders the 16-byte digest as 32 lower-case hex characters,
 * returning null when any exception is raised.
 */
package com.obtatec.account.sdk.core.utils;

import java.security.MessageDigest;

/** Lower-case hex MD5 of a byte array (the digest of an app's signing certificate). */
public class MD5 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String getMessageDigest(byte[] buffer) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(buffer);
            byte[] digest = md.digest();
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The 0x0f mask keeps negative digest bytes from indexing outside the 16-entry
                // table.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            return null;
        }
    }
}
