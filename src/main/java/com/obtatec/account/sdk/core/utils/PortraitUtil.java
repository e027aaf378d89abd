/*
 * Reads a stored portrait URL from shared preferences, downloads it on a new background thread,
 * and decodes it into a Bitmap. The result is posted to a main-looper Handler so the listener runs
 * on the UI thread. The two public entry points differ only in the preference key they read, and
 * both go through getPortrait. Each call starts its own thread and connection, and failures are
 * only logged.
 */
package com.obtatec.account.sdk.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.constants.StringConstants;
import com.obtatec.account.sdk.utils.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the QQ or Weibo portrait from the URL the bind or login reply stored ("ptr", kept as
 * tencentPortrait / sinaWeiboPortrait). The listener gets the Bitmap on the main thread; nothing
 * is called when there is no URL or the download fails.
 */
public class PortraitUtil {

    /**
     * Receives the decoded Bitmap typed as Object, at most once per request; it is not called when
     * decoding yields null.
     */
    public interface GetSNSPortraitListener {
        void onComplete(Object bitmap);
    }

    public static void getQQPortrait(GetSNSPortraitListener listener) {
        getPortrait(GNAccountSDKApplication.getSp().getString(StringConstants.TENCENT_PORTRAIT, null), listener);
    }

    public static void getSinaPortrait(GetSNSPortraitListener listener) {
        getPortrait(GNAccountSDKApplication.getSp().getString(StringConstants.SINA_WEIBO_PORTRAIT, null), listener);
    }

    private static void getPortrait(final String url, final GetSNSPortraitListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Created on the calling thread but bound to the main looper, so posting works whether or
        // not the caller has a looper of its own.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each give up after 20 seconds; a timeout throws into the
                    // catch below, so the listener is not called.
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    InputStream in = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onComplete(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.e("getPortrait " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
