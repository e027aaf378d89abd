/*
 * Builds a login with a Weibo sign-in: the Weibo uid, both tokens and the lifetime become the
 * body, next to sdid and ver, and are posted to the Weibo login URL.
 */
package com.obtatec.account.sdk.core.vo.httpParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Log in with a Weibo sign-in: its uid (sid) and tokens.
 */
public class LoginSinaWeiboHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = 461111801630924894L;

    /**
     * The constructor's uid argument is stored here and written under the key sid.
     */
    private String sid;

    /**
     * The underscored getters give the keys access_token, refresh_token and expires_in.
     */
    private String access_token;

    private String refresh_token;

    private String expires_in;

    public LoginSinaWeiboHttpParVo(String uid, String access_token, String refresh_token, String expires_in) {
        super();
        this.sid = uid;
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.expires_in = expires_in;
    }

    public String getSid() {
        return sid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.LOGIN_SINA_WEIBO_URL;
    }
}
