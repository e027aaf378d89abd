// Stand-in for the internals of the statistics SDK (com.zaltavia.statistics) that the project's ZaltaViaAgent
// calls; the SDK itself is not available. It sends nothing anywhere: it keeps what it is given in memory.
// c_2: the SDK's configuration and its tracker (c_2.e()), which records every report in a list.
package com.zaltavia.statistics.c;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class c_2 {

    private static final String SDK_VERSION = "stand-in";

    private static Context sContext;
    private static boolean sRapidSend;
    private static String sAppId = "";
    private static String sChannelId = "";
    private static final Tracker sTracker = new Tracker();

    /** Keeps the (application) context. */
    public static void a(Context context) {
        sContext = context;
    }

    /** Keeps the user-improvement-plan (rapid send) choice. */
    public static void a(boolean rapidSend) {
        sRapidSend = rapidSend;
    }

    public static void d(String appId) {
        sAppId = appId;
    }

    public static void e(String channelId) {
        sChannelId = channelId;
    }

    public static String j() {
        return sAppId;
    }

    public static String k() {
        return sChannelId;
    }

    public static String m() {
        return SDK_VERSION;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isRapidSend() {
        return sRapidSend;
    }

    public static Tracker e() {
        return sTracker;
    }

    /** Records every report as one line in a list, readable through getRecords(). */
    public static class Tracker {
        private final List<String> mRecords = Collections.synchronizedList(new ArrayList<String>());
        private long mContinueSessionMillis;
        private boolean mLocationEnabled;
        private boolean mReportUncaughtExceptions;

        public void a(Throwable throwable) {
            mRecords.add("error " + throwable);
        }

        public void onEvent(String eventId, String label, Map<String, Object> kvs) {
            mRecords.add("event " + eventId + " " + label + (kvs == null ? "" : " " + kvs));
        }

        /** Page start. */
        public void b(String pageName) {
            mRecords.add("pageStart " + pageName);
        }

        /** Page end. */
        public void c(String pageName) {
            mRecords.add("pageEnd " + pageName);
        }

        /** Resume. */
        public void b(Context context) {
            mRecords.add("resume " + context.getClass().getName());
        }

        /** Pause. */
        public void c(Context context) {
            mRecords.add("pause " + context.getClass().getName());
        }

        public void a(long continueSessionMillis) {
            mContinueSessionMillis = continueSessionMillis;
        }

        public void c(boolean locationEnabled) {
            mLocationEnabled = locationEnabled;
        }

        public void d(boolean reportUncaughtExceptions) {
            mReportUncaughtExceptions = reportUncaughtExceptions;
        }

        public List<String> getRecords() {
            synchronized (mRecords) {
                return new ArrayList<String>(mRecords);
            }
        }
    }
}
