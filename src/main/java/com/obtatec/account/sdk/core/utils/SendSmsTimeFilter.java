/*
 * Limits how often an action may run. checkActionTime returns true, and records the time, only
 * when more than the interval has passed since the last accepted call, measured on the
 * elapsed-realtime clock.
 */
package com.obtatec.account.sdk.core.utils;

import android.os.SystemClock;

public class SendSmsTimeFilter {
    private static SendSmsTimeFilter instance;

    /**
     * 60,000 ms by default. With lastActionTime at -1, the first check passes once elapsed
     * realtime exceeds 59,999 ms.
     */
    private long mTimeInterval = 10000 * 6;

    protected long lastActionTime = -1;

    public SendSmsTimeFilter() {
    }

    public SendSmsTimeFilter(long timeInterval) {
        mTimeInterval = timeInterval;
    }

    public static SendSmsTimeFilter getInstance() {
        if (instance == null) {
            instance = new SendSmsTimeFilter();
        }
        return instance;
    }

    public boolean checkActionTime() {
        long currentTime = SystemClock.elapsedRealtime();
        boolean check = false;
        if ((currentTime - lastActionTime) > mTimeInterval) {
            check = true;
        }
        if (check) {
            lastActionTime = currentTime;
        }
        return check;
    }
}
