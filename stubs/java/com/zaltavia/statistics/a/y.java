// Stand-in for the internals of the statistics SDK (com.zaltavia.statistics) that the project's ZaltaViaAgent
// calls; the SDK itself is not available. It sends nothing anywhere: it keeps what it is given in memory.
// y: argument checks.
package com.zaltavia.statistics.a;

public class y {

    /** True when the argument is null, or an empty string. */
    public static boolean a(Object o) {
        return o == null || (o instanceof CharSequence && ((CharSequence) o).length() == 0);
    }
}
