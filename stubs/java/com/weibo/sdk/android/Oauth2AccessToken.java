// Stand-in for the Weibo Android SDK (com.weibo.sdk.android), which is not published in any artifact
// repository. It never pretends a login: authorization answers cancel and API calls answer an I/O error, always
// asynchronously on the main looper.
package com.weibo.sdk.android;

public class Oauth2AccessToken {

    private final String mToken;
    private final String mExpiresIn;

    public Oauth2AccessToken(String token, String expiresIn) {
        mToken = token;
        mExpiresIn = expiresIn;
    }
}
