// Stand-in for the Tencent QQ open SDK (com.tencent.tauth) of the version this app was written against (its
// IUiListener takes a JSONObject), which is not published in any artifact repository. It never pretends a
// login: login answers cancel, asynchronously on the main looper, and no session is ever valid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** No login ever succeeds here, so there is never a session. */
    public boolean isSessionValid() {
        return false;
    }

    /** No QQ client or SDK is available: the login is reported as cancelled. Returns 0 (started). */
    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
        return 0;
    }

    /** There is no session to end. */
    public void logout(Context context) {
    }

    /** No QQ activity is ever started, so no result is ours. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
