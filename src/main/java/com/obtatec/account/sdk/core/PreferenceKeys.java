package com.obtatec.account.sdk.core;

import android.content.SharedPreferences;

/** Values kept in the account preferences. */
public class PreferenceKeys {
    public static final String TIME_DIFF = "timeDiff";

    /** Server time minus phone time, in seconds; kept by the application and in the preferences. */
    public static void setTimeDiff(long timeDiff) {
        GNAccountSDKApplication.getInstance().setTimeDiff(timeDiff);
        SharedPreferences.Editor editor = GNAccountSDKApplication.getSp().edit();
        editor.putLong(TIME_DIFF, timeDiff);
        editor.commit();
    }
}
