// Stand-in for gionee.provider.GnTelephony (the vendor ROM's dual-SIM telephony provider, not available outside
// it), holding only SIMInfo. The dual-SIM device is answered from the one SIM that Android's TelephonyManager
// gives: it is record id 1 in slot 0 when a SIM is present, and there is never a second one.
package gionee.provider;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GnTelephony {

    public static class SIMInfo {
        /** Record id of the only SIM this stand-in knows. */
        static final long ONLY_SIM_ID = 1;

        public long mSimId;
        public int mSlot;
        public String mDisplayName;
        /** A bitmap drawable whose colour marks the SIM (callers decode it and read a pixel). */
        public int mSimBackgroundRes;

        /** The inserted SIMs: the default SIM when TelephonyManager reports one, else none. */
        public static List<SIMInfo> getInsertedSIMList(Context context) {
            List<SIMInfo> list = new ArrayList<SIMInfo>();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return list;
            }
            int state = tm.getSimState();
            if (state == TelephonyManager.SIM_STATE_ABSENT || state == TelephonyManager.SIM_STATE_UNKNOWN) {
                return list;
            }
            SIMInfo info = new SIMInfo();
            info.mSimId = ONLY_SIM_ID;
            info.mSlot = 0;
            String name = tm.getSimOperatorName();
            info.mDisplayName = TextUtils.isEmpty(name) ? "SIM1" : name;
            info.mSimBackgroundRes = android.R.drawable.button_onoff_indicator_on;
            list.add(info);
            return list;
        }

        /** The slot of the inserted SIM with this record id, or -1 when there is none. */
        public static int getSlotById(Context context, long simId) {
            for (SIMInfo info : getInsertedSIMList(context)) {
                if (info.mSimId == simId) {
                    return info.mSlot;
                }
            }
            return -1;
        }
    }
}
