// Stand-in for the Baidu OAuth SDK (com.baidu.oauth), which is not published in any artifact repository; only
// BaiduOAuthUtilityIO and BaiduOAuthViaDialogEO are the project's own files (src/main/java). It never pretends a
// login: no request reaches Baidu (sendHttpRequest answers null), and the authorization dialog answers cancel,
// asynchronously on the main looper.
package com.baidu.oauth;

import android.content.Context;

class BaiduOAuthUtilityRegister {

    private final String mAccessToken;

    public BaiduOAuthUtilityRegister(String accessToken) {
        mAccessToken = accessToken;
    }

    /** Device registration needs Baidu's servers, which this stand-in does not reach: nothing is registered. */
    public void register(Context context, String apiKey, String sn) {
    }
}
