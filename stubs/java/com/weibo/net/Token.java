// Stand-in for com.weibo.net.Token of the old Weibo Android SDK, which is not published in any artifact
// repository: a plain holder of an access token.
package com.weibo.net;

public class Token {

    private String mToken;
    private String mRefreshToken;
    private String mExpiresTime;

    public Token() {
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setExpiresTime(String expiresTime) {
        mExpiresTime = expiresTime;
    }

    public String getExpiresTime() {
        return mExpiresTime;
    }
}
