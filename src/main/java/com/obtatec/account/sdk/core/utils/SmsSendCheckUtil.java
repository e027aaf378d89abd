/*
 * Runs a 15-second timeout for an SMS send: start schedules the listener's onFail after 15000 ms.
 * All instances share the static mTimerList, so constructing a new checker or calling cancel on
 * any instance stops every pending timer.
 */
package com.obtatec.account.sdk.core.utils;

import com.obtatec.account.sdk.core.inferface.GnAccountListenrInterface;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SmsSendCheckUtil {
    GnAccountListenrInterface mSendSmsListener;
    volatile boolean mCanceled = false;
    private Timer mTimer;

    public SmsSendCheckUtil(GnAccountListenrInterface sendSmsListener) {
        mSendSmsListener = sendSmsListener;
        cancel();
        // Daemon timer, so a pending timeout does not keep the process alive.
        mTimer = new Timer(true);
        synchronized (mTimerList) {
            mTimerList.add(mTimer);
        }
    }

    /**
     * Shared by every instance, and each access synchronizes on the list itself.
     */
    public static ArrayList<Timer> mTimerList = new ArrayList<Timer>();

    public void start() {
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's background thread, not the UI thread.
                mSendSmsListener.onFail();
                synchronized (mTimerList) {
                    mTimerList.remove(mTimer);
                }
            }
        }, 15000);
    }

    /**
     * 取消所有计时器并清空列表
     */
    public void cancel() {
        synchronized (mTimerList) {
            for (Timer timer : mTimerList) {
                timer.cancel();
            }
            mTimerList.clear();
        }
    }
}
