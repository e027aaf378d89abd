// Stand-in for the Weibo Android SDK (com.weibo.sdk.android), which is not published in any artifact
// repository. It never pretends a login: authorization answers cancel and API calls answer an I/O error, always
// asynchronously on the main looper.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onError(WeiboDialogError e);

    void onCancel();

    void onWeiboException(WeiboException e);
}
