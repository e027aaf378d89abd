/*
 * Holds shared key strings, including the preference keys for login status and saved IMSIs, and
 * picks the preferences file name by build environment.
 */
package com.obtatec.account.guide;

import com.obtatec.account.AccountConstants;

public class Constants {
    public static final String TAG = "guide";
    public static final String FROM = "from";
    public static final String STATUS = "status";
    public static final String HAS_RUN = "has_run";
    public static final String IMSI = "imsi";
    public static final String SIM_ID = "simId";
    public static final String GNACCOUNT;

    static {
        // Production wins if both flags are set; with neither, the test name is used.
        if (AccountConstants.PRO_ENV) {
            GNACCOUNT = "GNAccount";
        } else if (AccountConstants.DEV_ENV) {
            GNACCOUNT = "GNAccountDev";
        } else {// 测试环境
            GNACCOUNT = "GNAccountTest";
        }
    }

}
