package com.obtatec.account;

/**
 * AES of the older generation's token request. Business keeps the parameters of its last
 * encryption in the static fields; HttpRequest decrypts an octet-stream reply with them. The
 * cipher is sdk.core.CryptoUtility's.
 */
public class CryptoUtility {
    public static String nonce;
    public static String ts;
    public static String passKey;
    public static String iv;
    public static byte[] text;

    public static byte[] aesEncryptString(String nonce, String ts, String passKey, String iv, String text)
            throws Exception {
        return com.obtatec.account.sdk.core.CryptoUtility.aesEncryptString(nonce, ts, passKey, iv, text);
    }

    public static String aesDecryptString(String nonce, String ts, String passKey, String iv, byte[] data)
            throws Exception {
        return com.obtatec.account.sdk.core.CryptoUtility.aesDecryptString(nonce, ts, passKey, iv, data);
    }
}
