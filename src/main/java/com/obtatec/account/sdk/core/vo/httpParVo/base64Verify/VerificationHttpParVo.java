package com.obtatec.account.sdk.core.vo.httpParVo.base64Verify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * An app asks the user to confirm the password (Basic tn:SHA1HEX(pt)); a = the app's id and nonce
 * the app's one-time value. The answer holds u, na, ptr, ul, sty.
 */
public class VerificationHttpParVo extends BaseBase64VerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = -5931040787453317425L;

    @JsonIgnore
    private String pt;

    @JsonIgnore
    private String tn;

    private String a;

    private String nonce;

    public VerificationHttpParVo(String vid, String vty, String vtx, String password, String username,
            String appId, String nonce) {
        super(vid, vty, vtx);
        this.pt = password;
        this.tn = username;
        this.a = appId;
        this.nonce = nonce;
    }

    public String getA() {
        return a;
    }

    public String getNonce() {
        return nonce;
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
    public boolean isVerify() {
        return true;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.VERIFICATION_URL;
    }
}
