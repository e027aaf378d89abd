/*
 * Converts a string into two lower-case hex digits for each of its UTF-8 bytes, and back again;
 * both directions return null for null input.
 */
package com.obtatec.account.sdk.core.utils;

import java.io.UnsupportedEncodingException;

/** Lower-case hex of a string's UTF-8 bytes, and back. */
public class Hex {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = text.getBytes("UTF-8");
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The high nibble goes first, and the mask undoes sign extension of negative
                // bytes: byte 0xE4 is -28, -28 >> 4 is -2, and -2 & 0x0f gives 14, which is 'e'.
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String decode(String hex) {
        if (hex == null) {
            return null;
        }
        // Integer division halves the length, so an odd trailing character is ignored; a pair that
        // is not hex makes parseInt throw NumberFormatException, which is not caught here.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
