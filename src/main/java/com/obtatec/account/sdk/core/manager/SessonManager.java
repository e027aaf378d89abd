/*
 * Holds the session string in a static field and ties it to the SIM used for registration.
 * handleSessonByNewRegisterImsi compares the IMSI for a slot with the one saved in shared
 * preferences under "last_register_imsi", clears the session when they differ, then saves the new
 * value. The session lives only in memory, while the IMSI persists.
 */
package com.obtatec.account.sdk.core.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.utils.CommonUtils;

public class SessonManager {
	private static String mSession = null;
	
	public static void saveSesson(String sesson) {
        mSession = sesson;
    }
	
	private static void saveLastRegisterImsi(String lastRegisterImsi) {
	    if(!TextUtils.isEmpty(lastRegisterImsi)) {
	        SharedPreferences sp = GNAccountSDKApplication.getInstance().getContext()
	                .getSharedPreferences(GNAccountSDKApplication.getInstance().getSpName(), Context.MODE_PRIVATE);
	        // commit() writes synchronously, so the saved IMSI is on disk before
	        // handleSessonByNewRegisterImsi returns.
	        sp.edit().putString("last_register_imsi", lastRegisterImsi).commit();
	    }
	}
	
	/**
	 * For example, saved "A" and slot IMSI "B" clears the session and saves "B". With nothing
	 * saved, the first call never clears. A null slot IMSI with a saved value counts as changed
	 * and clears, but saveLastRegisterImsi skips empty values, so the old IMSI stays saved.
	 */
	public static void handleSessonByNewRegisterImsi(int SoltId) {
	    String newRegisterImsi = getImsiBySoltId(SoltId);
	    String oldRegisterImsi = getOldRegisterImsi();
	    if(isLastRegisterImsiNotNull(oldRegisterImsi) && isRegisterImsiChanged(newRegisterImsi, oldRegisterImsi)) {
	        clearSesson();
	    }
	    saveLastRegisterImsi(newRegisterImsi);
	}
	private static boolean isLastRegisterImsiNotNull(String lastRegisterImsi) {
	    return !TextUtils.isEmpty(lastRegisterImsi);
	}
	private static boolean isRegisterImsiChanged(String newRegisterImsi, String lastRegisterImsi) {
	   return null==newRegisterImsi || !newRegisterImsi.equals(lastRegisterImsi);
	}
	private static String getImsiBySoltId(int SoltId) {
	    TelephonyManager tm = (TelephonyManager) GNAccountSDKApplication.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = CommonUtils.getSubscriberId(tm, CommonUtils.getSubId(CommonUtils.getSubInfoRecordBySimId(SoltId)));
        return imsi;
	}
	private static String getOldRegisterImsi() {
	    SharedPreferences sp = GNAccountSDKApplication.getInstance().getContext()
                .getSharedPreferences(GNAccountSDKApplication.getInstance().getSpName(), Context.MODE_PRIVATE);
	    return sp.getString("last_register_imsi", "");
	}
	
	public static String getSesson() {
        return mSession;
    }
	
	public static boolean hasSesson() {
        return !TextUtils.isEmpty(getSesson());
    }
	
	/**
	 * Clearing stores an empty string rather than null, so hasSesson reports false while getSesson
	 * returns "".
	 */
	public static void clearSesson() {
        mSession = "";
    }
}
