package com.obtatec.account.sdk.core.manager;

import android.os.Handler;
import android.os.Message;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;

/**
 * The application's handler registry, keyed by activity name. It serves from the maps the
 * application keeps, so a result sent by either service generation reaches the screen that
 * registered under that name, or is parked as its last message.
 */
public class HandlerManager {

    public static void addHandler(String activityName, Handler handler) {
        GNAccountSDKApplication.getInstance().addHandler(activityName, handler);
    }

    public static void removeHandler(String activityName) {
        GNAccountSDKApplication.getInstance().removeHandler(activityName);
    }

    /** Null when no screen is registered under the name. */
    public static Handler getHandler(String activityName) {
        return GNAccountSDKApplication.getInstance().getHandler(activityName);
    }

    public static void setLastMessage(String activityName, Message msg) {
        GNAccountSDKApplication.getInstance().setLastMessage(activityName, msg);
    }

    /** Returns and drops the parked message, or null. */
    public static Message getLastMessage(String activityName) {
        return GNAccountSDKApplication.getInstance().getLastMessage(activityName);
    }

    public static void removeLastMessage(String activityName) {
        GNAccountSDKApplication.getInstance().removeLastMessage(activityName);
    }
}
