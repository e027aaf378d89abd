/*
 * Forwards cancel, startIdentify and getIds by reflection to an instance of a class loaded by its
 * fixed name. getInstance must be called first, because it fills the static class and object
 * fields that the other methods use. If loading fails, the exception is logged and the helper is
 * still created. In that case later calls throw inside their try blocks, the exception is logged,
 * and getIds returns null.
 */
package com.obtatec.fingerprint;

import android.util.Log;

import com.obtatec.account.sdk.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.Arrays;

public class FingerPrintMothedHelpter {
	private static final String TAG = "DemoReflectActivity";
	private static final String CLASS_GNFPMANAGER = "com.obtatec.fingerprint.GnFingerPrintManager";
	private static FingerPrintMothedHelpter instance;
	private static Class<?> mGnFingerPrintManagerClass;
	private static Object mObj;

	private FingerPrintMothedHelpter() {
	}

	/**
	 * The reflective load runs only on the first call. Because instance is set even when loading
	 * fails, that failed load is never retried.
	 */
	public static FingerPrintMothedHelpter getInstance() {
		if (instance == null) {
			try {
				mGnFingerPrintManagerClass = Class
						.forName(CLASS_GNFPMANAGER);
				mObj = mGnFingerPrintManagerClass.newInstance();
			} catch (Exception ex) {
				LogUtil.e(ex);
			}
			instance = new FingerPrintMothedHelpter();
		}
		return instance;
	}

	public void cancel() {
		Log.d(TAG, "cancel()-start--");
		try {
			Method method = mGnFingerPrintManagerClass.getMethod("cancel");
			method.invoke(mObj);
		} catch (Exception e) {
			Log.d(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * The lookup needs a public startIdentify(IGnIdentifyCallback, int[]) on the target class; a
	 * lookup or invocation failure is logged, not thrown.
	 */
	public void startIdentify(IGnIdentifyCallback cb, int[] ids) {
		try {
			Log.d(TAG, "testStartIdentify() start");
			Method startIdentify = mGnFingerPrintManagerClass.getMethod(
					"startIdentify", IGnIdentifyCallback.class, int[].class);
			startIdentify.invoke(mObj, cb, ids);
			Log.d(TAG, "testStartIdentify() end");
		} catch (Exception e) {
			Log.d(TAG, Log.getStackTraceString(e));
		}
	}

	public int[] getIds() {
		int[] ids = null;
		Log.d(TAG, "getIds() start");
		try {
			Method method = mGnFingerPrintManagerClass.getMethod("getIds");
			// getIds calls the method on a freshly created instance, not on the shared mObj.
			Object obj = mGnFingerPrintManagerClass.newInstance();
			ids = (int[]) method.invoke(obj);
			Log.d(TAG, "getIds() end ids=" + Arrays.toString(ids));
		} catch (Exception e) {
			Log.d(TAG, Log.getStackTraceString(e));
			ids = null;
		}
		return ids;
	}
}
