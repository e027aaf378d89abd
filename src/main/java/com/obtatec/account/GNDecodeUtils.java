package com.obtatec.account;

/** The older package's name for the IMEI encoding; the same encoding as sdk.core.GNDecodeUtils. */
public class GNDecodeUtils {

    public static String get(String imei) {
        return com.obtatec.account.sdk.core.GNDecodeUtils.get(imei);
    }
}
