// Stand-in for the Weibo Android SDK (com.weibo.sdk.android), which is not published in any artifact
// repository. It never pretends a login: authorization answers cancel and API calls answer an I/O error, always
// asynchronously on the main looper.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
    private static final long serialVersionUID = 1L;

    public WeiboDialogError(String message) {
        super(message);
    }
}
