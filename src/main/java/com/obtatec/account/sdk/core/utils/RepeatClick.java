package com.obtatec.account.sdk.core.utils;

import android.os.SystemClock;

/** Drops a second click that comes within 800 ms of the last accepted one. */
public class RepeatClick {
    private static final long INTERVAL = 800;
    private static long lastClickTime = 0;

    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && time - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
