/*
 * Holds one Weibo sign-in as a fixed set of strings: the constructor fills all five fields and
 * only getters read them, so a changed value needs a new instance.
 */
package com.obtatec.account.sdk.core.vo;

/** A Weibo sign-in: uid, tokens, lifetime and the time to remind the user to sign in again. */
public class SinaWeiboInfoVo {
    private String uid;
    private String accessToken;
    private String refreshToken;
    /**
     * The lifetime is kept as the string it was given; nothing here parses it.
     */
    private String expiresIn;
    private String remindIn;

    public SinaWeiboInfoVo(String uid, String accessToken, String refreshToken, String expiresIn,
            String remindIn) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.remindIn = remindIn;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getRemindIn() {
        return remindIn;
    }
}
