/*
 * Rewrites photo-pick and crop intents to the GN_GET_CONTENT and GNCROP actions with a gn_crop
 * extra, but only when isSupport's system property check passes.
 */
package com.obtatec.account.sdk.core.utils;

import android.content.Intent;
import android.os.SystemProperties;

/**
 * 判断是否支持矫正照片，并按需改写选图/裁剪的Intent
 */
public class GnZoomClipper {

    /**
     * An unset property defaults to "yes", so support is assumed unless the property holds another
     * value.
     */
    public static boolean isSupport() {
        return SystemProperties.get("ro.gn.zoomclipview.prop", "yes")
                .equals("yes");
    }

    public static void processPhotoPickIntent(Intent pick) {
        if (isSupport()) {
            pick.setAction("android.intent.action.GN_GET_CONTENT");
            pick.putExtra("gn_crop", true);
        }
    }

    public static void processCropIntent(Intent intent) {
        if (isSupport()) {
            intent.setAction("com.android.camera.action.GNCROP");
            intent.putExtra("gn_crop", true);
        }
    }
}
