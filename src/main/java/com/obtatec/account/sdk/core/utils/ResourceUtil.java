/*
 * Resolves resource ids by name through Resources.getIdentifier. The overloads without a context
 * use the SDK application's context, and each public method only fixes the resource type it asks
 * for.
 */
package com.obtatec.account.sdk.core.utils;

import android.content.Context;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;

/** Resource ids looked up by name (getIdentifier) in the app's own package; 0 when absent. */
public class ResourceUtil {

    /**
     * The package name comes from the same context, so a context belonging to another package
     * looks up that package's resources.
     */
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Context ctx() {
        return GNAccountSDKApplication.getInstance().getContext();
    }

    public static int getId(String name) {
        return get(ctx(), name, "id");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getDrawableId(String name) {
        return get(ctx(), name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }
}
