// Stand-in for the Weibo Android SDK (com.weibo.sdk.android), which is not published in any artifact
// repository. It never pretends a login: authorization answers cancel and API calls answer an I/O error, always
// asynchronously on the main looper.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

    private final Activity mActivity;
    private final Weibo mWeibo;

    public SsoHandler(Activity activity, Weibo weibo) {
        mActivity = activity;
        mWeibo = weibo;
    }

    /** No Weibo client or SDK is available: the authorization is reported as cancelled. */
    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    /** No SSO activity is ever started, so there is no result to handle. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
