/*
 * Caches device-derived strings in static fields that initUAInfo fills lazily the first time a
 * getter finds them empty. getVer and getEncryptedImei catch any exception and return an empty
 * string, while getUAInfo lets the exception reach its caller. smsTaget is a plain static holder
 * with no tie to the other fields.
 */
package com.obtatec.account.sdk.core.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GNDecodeUtils;
import com.obtatec.account.sdk.utils.LogUtil;

public class GlobleManager {
    private static final String TAG = null;
    private static String smsTaget = null;
    private static String mVer = null;
    private static String mEncryptedImei = null;
    private static String mUAInfo = null;
    
    public static String getSmsTaget() {
        return smsTaget;
    }
    
    public static void setSmsTaget(String smsTaget) {
        GlobleManager.smsTaget = smsTaget;
    }
    
    public static String getVer() {
        String ver = "";
        try {
            // A refill is triggered when either mVer or mEncryptedImei is empty, so on a device
            // whose device id reads empty, initUAInfo runs again on every call.
            if (TextUtils.isEmpty(mVer) || TextUtils.isEmpty(mEncryptedImei)) {
                initUAInfo();
            }
            ver = mVer;
        } catch (Exception e) {
            LogUtil.e("cha xun Ver fail");
        }
        return ver;
    }
    
    public static String getEncryptedImei() {
        String imei = "";
        try {
            if (TextUtils.isEmpty(mEncryptedImei)) {
                initUAInfo();
            }
            imei = mEncryptedImei;
            
        } catch (Exception e) {
            LogUtil.e("cha xun imei fail");
        }
        return imei;
    }

    /**
     * mEncryptedImei is replaced only when getDeviceId returns a non-empty value; otherwise any
     * earlier value is kept. mUAInfo and mVer share the prefix "model/rom/package/versionName",
     * and mUAInfo also appends the encrypted id or an empty string. For example, model "X" and
     * versionName "1.0" give mVer "X//com.obtatec.gsp/1.0", with a double slash because roModel is
     * always empty.
     */
    private static void initUAInfo() throws Exception {
        TelephonyManager tm = (TelephonyManager) GNAccountSDKApplication.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String phoneModel = android.os.Build.MODEL; // 手机型号
        String roModel = ""; // Rom型号
        String imei = tm.getDeviceId();
        if (!TextUtils.isEmpty(imei)) {
            mEncryptedImei = GNDecodeUtils.get(imei);
        }
        mUAInfo = phoneModel + "/" + roModel + "/"
                + "com.obtatec.gsp" + "/"
                + getVerCode(GNAccountSDKApplication.getInstance().getContext()) + "/"
                + (mEncryptedImei == null ? "" : mEncryptedImei);
        mVer = phoneModel + "/" + roModel + "/"
                + "com.obtatec.gsp" + "/"
                + getVerCode(GNAccountSDKApplication.getInstance().getContext());
        LogUtil.i(TAG, "ua info = " + mUAInfo);
    }
    
    /**
     * getPackageInfo throws NameNotFoundException when that package is not installed. The
     * exception ends initUAInfo after mEncryptedImei may already be set but before mUAInfo and
     * mVer are set.
     */
    private static String getVerCode(Context context) throws Exception{  
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(  
                    "com.obtatec.gsp", 0);  
            return packageInfo.versionName;  
    }  
    
	public static String getUAInfo() throws Exception{
		if (TextUtils.isEmpty(mUAInfo) || TextUtils.isEmpty(mEncryptedImei)) {
			initUAInfo();
		}
		return mUAInfo;
	}
}
