// Stand-in for the Baidu OAuth SDK (com.baidu.oauth), which is not published in any artifact repository; only
// BaiduOAuthUtilityIO and BaiduOAuthViaDialogEO are the project's own files (src/main/java). It never pretends a
// login: no request reaches Baidu (sendHttpRequest answers null), and the authorization dialog answers cancel,
// asynchronously on the main looper.
package com.baidu.oauth;

import android.content.Context;

public class BaiduOAuth {

    public static class BaiduOAuthResponse {
        private String mAccessToken;
        private String mExpiresIn;
        private String mRefreshToken;

        public BaiduOAuthResponse() {
        }

        public String getAccessToken() {
            return mAccessToken;
        }

        public void setAccessToken(String accessToken) {
            mAccessToken = accessToken;
        }

        public void setExpiresIn(String expiresIn) {
            mExpiresIn = expiresIn;
        }

        public void setRefreshToken(String refreshToken) {
            mRefreshToken = refreshToken;
        }
    }

    public interface OAuthListener {
        void onComplete(BaiduOAuthResponse response);

        void onException(String message);
    }

    public BaiduOAuth() {
    }

    /** Asks the coupon system through BaiduOAuthUtilityIO whether the account can be expanded (1 yes, -1 no, 2 unknown). */
    public int canExpansion(Context context, String apiKey, String accessToken) {
        BaiduOAuthUtilityIO utility = new BaiduOAuthUtilityIO(apiKey);
        utility.setAccessToken(accessToken);
        return utility.canExpansion(context, apiKey);
    }

    /** Expands the account through BaiduOAuthUtilityIO; never null. */
    public BaiduOAuthActionInfo.OAuthExpansionResponse expansion(Context context, String apiKey, String accessToken) {
        BaiduOAuthUtilityIO utility = new BaiduOAuthUtilityIO(apiKey);
        utility.setAccessToken(accessToken);
        return utility.expansion(context, apiKey);
    }
}
