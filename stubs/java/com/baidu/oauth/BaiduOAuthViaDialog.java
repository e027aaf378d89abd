// Stand-in for the Baidu OAuth SDK (com.baidu.oauth), which is not published in any artifact repository; only
// BaiduOAuthUtilityIO and BaiduOAuthViaDialogEO are the project's own files (src/main/java). It never pretends a
// login: no request reaches Baidu (sendHttpRequest answers null), and the authorization dialog answers cancel,
// asynchronously on the main looper.
package com.baidu.oauth;

import android.os.Bundle;

public class BaiduOAuthViaDialog {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onException(String message);

        void onCancel();
    }
}
