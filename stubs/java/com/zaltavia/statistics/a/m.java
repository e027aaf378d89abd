// Stand-in for the internals of the statistics SDK (com.zaltavia.statistics) that the project's ZaltaViaAgent
// calls; the SDK itself is not available. It sends nothing anywhere: it keeps what it is given in memory.
// m: the SDK's logger, over android.util.Log.
package com.zaltavia.statistics.a;

import android.util.Log;

public class m {

    /** Logs a warning. */
    public static void a(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** Logs an info line. */
    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** The message prefix naming the SDK method. */
    public static String b(String method) {
        return method + ": ";
    }
}
