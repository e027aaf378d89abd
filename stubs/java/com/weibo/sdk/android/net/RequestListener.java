// Stand-in for the Weibo Android SDK (com.weibo.sdk.android), which is not published in any artifact
// repository. It never pretends a login: authorization answers cancel and API calls answer an I/O error, always
// asynchronously on the main looper.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
    void onComplete(String response);

    void onIOException(IOException e);

    void onError(WeiboException e);
}
