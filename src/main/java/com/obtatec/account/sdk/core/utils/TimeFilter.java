package com.obtatec.account.sdk.core.utils;

import android.os.SystemClock;

/**
 * Throttle: checkActionTime() passes only when more than the interval (default 800 ms) has gone
 * by since the last passing call. The first call passes.
 */
public class TimeFilter {
    private long mInterval = 800;
    private long mLastActionTime = -1;

    public TimeFilter() {
    }

    public TimeFilter(long interval) {
        mInterval = interval;
    }

    public boolean checkActionTime() {
        long currentTime = SystemClock.elapsedRealtime();
        boolean pass = mLastActionTime == -1 || currentTime - mLastActionTime > mInterval;
        if (pass) {
            mLastActionTime = currentTime;
        }
        return pass;
    }
}
