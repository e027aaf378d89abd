package com.obtatec.account;

import android.content.SharedPreferences;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;

/**
 * The older screens' name for the statistics counters; the work is done by
 * sdk.core.DataStatisticsUtils.
 */
public class DataStatisticsUtils {

    public static void record(SharedPreferences sp, String key) {
        com.obtatec.account.sdk.core.DataStatisticsUtils.record(sp, key);
    }

    /**
     * 上传统计数据
     */
    public static boolean uploadData(SharedPreferences sp, String imei, String ver) throws Exception {
        return com.obtatec.account.sdk.core.DataStatisticsUtils.uploadData(sp, imei, ver,
                GNAccountSDKApplication.getInstance().getContext());
    }
}
