/*
 * A process-wide singleton map from a screen name to its resumed activity. Every access is
 * synchronized on the one instance, so puts, removes and reads from different threads do not
 * interleave. A later put under the same name replaces the earlier activity. Removing or reading a
 * name that is absent changes nothing and reads give null.
 */
package com.obtatec.account.sdk.core.manager;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** The screens in the resumed state, by name. */
public class ActivityStateManager {
    private static final ActivityStateManager sInstance = new ActivityStateManager();
    /**
     * The map holds strong references, so an entry keeps its activity alive until it is removed.
     */
    private final Map<String, Activity> mResumedActivities = new HashMap<String, Activity>();

    private ActivityStateManager() {
    }

    public static ActivityStateManager getInstance() {
        return sInstance;
    }

    public synchronized void setResumedActivity(String name, Activity activity) {
        mResumedActivities.put(name, activity);
    }

    public synchronized void removeResumedActivity(String name) {
        mResumedActivities.remove(name);
    }

    /** The resumed screen of that name, or null. */
    public synchronized Activity getResumedActivity(String name) {
        return mResumedActivities.get(name);
    }
}
