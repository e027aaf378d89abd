/*
 * Static helpers with no state of their own.
 */
package com.obtatec.account.sdk.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.obtatec.account.sdk.utils.LogUtil;

import java.util.List;

/** Small helpers: joining names, opening the mail app. */
public class CommonUtil {

    /** ["a","b","c"], "," -> "a,b,c". */
    public static String buildStringWithToken(List<String> list, String token) {
        StringBuilder sb = new StringBuilder();
        // The token goes only between items. An empty list gives "", one item gives that item
        // alone, and a null item appends the text "null".
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(token);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /** Opens the phone's mail app, where the activation mail waits. */
    public static void openEmail(Activity activity) {
        // The main-selector intent opens whichever app handles the email category, not a specific
        // message.
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("openEmail " + e);
        }
    }
}
