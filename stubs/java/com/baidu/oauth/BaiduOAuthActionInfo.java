// Stand-in for the Baidu OAuth SDK (com.baidu.oauth), which is not published in any artifact repository; only
// BaiduOAuthUtilityIO and BaiduOAuthViaDialogEO are the project's own files (src/main/java). It never pretends a
// login: no request reaches Baidu (sendHttpRequest answers null), and the authorization dialog answers cancel,
// asynchronously on the main looper.
package com.baidu.oauth;

public class BaiduOAuthActionInfo {

    public static class OAuthExpansionResponse {
        /** 0 means success; it stays non-zero until a server reply says otherwise. */
        public int errorCode = -1;
        public String message;

        public OAuthExpansionResponse() {
        }
    }
}
