package com.obtatec.account.sdk.core;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding for the token request body and octet-stream replies. The 128-bit key is the
 * first 16 bytes of SHA-256 over "nonce:ts:passKey" (UTF-8); the 16-byte IV is the MD5 of the
 * request's iv string (8 random characters sent in the MAC header).
 */
public class CryptoUtility {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] aesEncryptString(String nonce, String ts, String passKey, String iv, String text)
            throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, nonce, ts, passKey, iv);
        return cipher.doFinal(text.getBytes("UTF-8"));
    }

    public static String aesDecryptString(String nonce, String ts, String passKey, String iv, byte[] data)
            throws Exception {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, nonce, ts, passKey, iv);
        return new String(cipher.doFinal(data), "UTF-8");
    }

    private static Cipher getCipher(int mode, String nonce, String ts, String passKey, String iv)
            throws Exception {
        byte[] keyHash = MessageDigest.getInstance("SHA-256").digest(
                (nonce + ":" + ts + ":" + passKey).getBytes("UTF-8"));
        byte[] key = new byte[16];
        System.arraycopy(keyHash, 0, key, 0, 16);
        byte[] ivBytes = MessageDigest.getInstance("MD5").digest(iv.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }
}
