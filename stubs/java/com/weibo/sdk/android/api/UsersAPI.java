// Stand-in for the Weibo Android SDK (com.weibo.sdk.android), which is not published in any artifact
// repository. It never pretends a login: authorization answers cancel and API calls answer an I/O error, always
// asynchronously on the main looper.
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class UsersAPI {

    private final Oauth2AccessToken mAccessToken;

    public UsersAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    /** The Weibo server cannot be reached from this stand-in: the listener gets an I/O error. */
    public void show(long uid, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onIOException(new IOException("Weibo SDK not available"));
            }
        });
    }
}
