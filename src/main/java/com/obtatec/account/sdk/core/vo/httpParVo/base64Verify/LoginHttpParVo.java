/*
 * Logs in with a phone number and password. The picture-code fields go to the base class, and the
 * number and password stay out of the JSON body because of JsonIgnore. Only the header built from
 * getBasicName and getPt carries them.
 */
package com.obtatec.account.sdk.core.vo.httpParVo.base64Verify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Log in with phone number and password (Basic tn:SHA1HEX(pt)), with the picture code when asked.
 */
public class LoginHttpParVo extends BaseBase64VerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = -8036458012297436781L;

    @JsonIgnore
    private String pt;

    @JsonIgnore
    private String tn;

    /**
     * The password comes before the number in the parameter list, so callers must pass them in
     * that order.
     */
    public LoginHttpParVo(String vid, String vty, String vtx, String pt, String tn) {
        super(vid, vty, vtx);
        this.pt = pt;
        this.tn = tn;
    }

    @JsonIgnore
    public String getTn() {
        return tn;
    }

    @Override
    @JsonIgnore
    public String getPt() {
        return pt;
    }

    @Override
    @JsonIgnore
    protected String getBasicName() {
        return tn;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.LOGIN_URL;
    }
}
