/*
 * Reports whether the device's manufacturer property matches a fixed name, ignoring case, by
 * calling android.os.SystemProperties.get through reflection with an empty default; any exception
 * along the way yields false.
 */
package com.obtatec.account.sdk.utils;

import java.util.Locale;

public class GioneeUtil {

	public static boolean isGionee() {

		try {
			String systemProperties = "android.os.SystemProperties";

			String getMethodName = "get";

			Class<?>[] parameterTypes = new Class[] { String.class, String.class };

			Object[] parameters = new Object[] { "ro.product.manufacturer", "" };

			Object newValue = ReflectionTools.invokeStaticMethod(systemProperties,

			getMethodName, parameterTypes, parameters);

			if ("GIONEE".toLowerCase(Locale.getDefault()).equals(
					newValue.toString().toLowerCase(Locale.getDefault()))) {

				return true;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return false;
	}
}
