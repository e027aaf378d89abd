/*
 * Builds a login with a QQ sign-in: the openid, access token and lifetime are written under their
 * underscore names, next to sdid and ver, and posted to the QQ login URL.
 */
package com.obtatec.account.sdk.core.vo.httpParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Log in with a QQ (Tencent) sign-in: its openid and token.
 */
public class LoginByTencentHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = 2124785987754911254L;

    private String openid;

    /**
     * The getter names keep the underscores, so the JSON keys are access_token and expires_in.
     */
    private String access_token;

    private String expires_in;

    public LoginByTencentHttpParVo(String openid, String access_token, String expires_in) {
        super();
        this.openid = openid;
        this.access_token = access_token;
        this.expires_in = expires_in;
    }

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.LOGIN_TENCENT_URL;
    }
}
