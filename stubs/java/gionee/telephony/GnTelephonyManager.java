// Stand-in for gionee.telephony.GnTelephonyManager (the vendor ROM's dual-SIM TelephonyManager, not available
// outside it). Slot 0 is answered by the application's android.telephony.TelephonyManager (the one SIM Android
// gives); any other slot has no SIM. The calls take no Context, so the running application is used.
package gionee.telephony;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

public class GnTelephonyManager {

    private static TelephonyManager getTelephonyManager(int slot) {
        if (slot != 0) {
            return null;
        }
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return null;
        }
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The IMSI of the SIM in the slot, or null (no SIM, or the app may not read it). */
    public static String getSubscriberIdGemini(int slot) {
        TelephonyManager tm = getTelephonyManager(slot);
        if (tm == null) {
            return null;
        }
        try {
            return tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getSimStateGemini(int slot) {
        TelephonyManager tm = getTelephonyManager(slot);
        return tm == null ? TelephonyManager.SIM_STATE_ABSENT : tm.getSimState();
    }

    /** The MCC+MNC of the SIM in the slot, or "" when there is none. */
    public static String getSimOperatorGemini(int slot) {
        TelephonyManager tm = getTelephonyManager(slot);
        return tm == null ? "" : tm.getSimOperator();
    }

    /** The device id (IMEI) for the slot, or null (no such slot, or the app may not read it). */
    public static String getDeviceIdGemini(int slot) {
        TelephonyManager tm = getTelephonyManager(slot);
        if (tm == null) {
            return null;
        }
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
