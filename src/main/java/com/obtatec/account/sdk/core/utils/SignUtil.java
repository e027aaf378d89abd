/*
 * Builds an identity string from a package's signing certificates. getRawSignature reads the
 * signatures through PackageManager, and getSign joins the MD5 string of each certificate in array
 * order. A failure at any step shows a toast and ends in an empty string.
 */
package com.obtatec.account.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 该类用来获取指定包名应用的签名信息（各签名MD5拼接）
 */
public class SignUtil {
    private final Context ctx;

    public SignUtil(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Two signatures give their two digest strings joined with no separator. An empty or unknown
     * package name gives "" after a toast, and a null array shows a second toast here.
     */
    public String getSign(String packageName) {
        Signature[] signs = getRawSignature(ctx, packageName);
        if(signs == null || signs.length == 0){
            ToastEnumUtil.builder.displayShort("signs is null");
        }
        StringBuffer retSb = new StringBuffer();
        int len = 0;
        if(signs != null){
            len = signs.length;
        }
        for (int i = 0; i < len; i++) {
            String str = MD5.getMessageDigest(signs[i].toByteArray());
            retSb.append(str);
        }
        return retSb.toString();
    }
    
    /**
     * Returns null, after a toast, for a null or empty name, an unknown package or a null
     * PackageInfo; otherwise it returns the array read with GET_SIGNATURES.
     */
    private Signature[] getRawSignature(Context context, String packageName) {
        Signature[] signs = null;
        if ((packageName == null) || (packageName.length() == 0)) {
            ToastEnumUtil.builder.displayShort("getSignature, packageName is null");
            return signs;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            ToastEnumUtil.builder.displayShort("NameNotFoundException");
            return signs;
        }
        if (packageInfo == null) {
            ToastEnumUtil.builder.displayShort("info is null, packageName = " + packageName);
            return signs;
        }
        signs = packageInfo.signatures;
        return signs;
    }
}
