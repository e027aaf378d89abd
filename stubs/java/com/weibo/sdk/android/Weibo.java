// Stand-in for the Weibo Android SDK (com.weibo.sdk.android), which is not published in any artifact
// repository. It never pretends a login: authorization answers cancel and API calls answer an I/O error, always
// asynchronously on the main looper.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Weibo {

    private static Weibo sInstance;

    private final String mAppKey;
    private final String mRedirectUrl;

    private Weibo(String appKey, String redirectUrl) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
    }

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (sInstance == null || !TextUtils.equals(appKey, sInstance.mAppKey)
                || !TextUtils.equals(redirectUrl, sInstance.mRedirectUrl)) {
            sInstance = new Weibo(appKey, redirectUrl);
        }
        return sInstance;
    }
}
