/*
 * Logs in with an email address and password. The constructor passes the picture-code fields to
 * the base class and keeps the password and email for the Basic credentials. Both are marked
 * JsonIgnore, so they travel only in the header and never in the JSON body.
 */
package com.obtatec.account.sdk.core.vo.httpParVo.base64Verify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Log in with email and password (Basic e:SHA1HEX(pt)), with the picture code when asked.
 */
public class LoginEmailHttpParVo extends BaseBase64VerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 1606214474196932185L;

    @JsonIgnore
    private String pt;

    @JsonIgnore
    private String e;

    public LoginEmailHttpParVo(String vid, String vty, String vtx, String password, String email) {
        super(vid, vty, vtx);
        this.pt = password;
        this.e = email;
    }

    @JsonIgnore
    public String getE() {
        return e;
    }

    @Override
    @JsonIgnore
    public String getPt() {
        return pt;
    }

    /**
     * The email is the Basic user name, so getE and getBasicName always return the same value.
     */
    @Override
    @JsonIgnore
    protected String getBasicName() {
        return e;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.LOGIN_EMAIL_URL;
    }
}
