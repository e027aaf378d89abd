/*
 * Opens the security-question setting by proving the account password. The constructor passes the
 * verify fields to the base class and keeps the password and name, which the overrides below
 * return for the Basic credentials. Both fields and their getters are marked JsonIgnore, so
 * neither goes into the JSON body.
 */
package com.obtatec.account.sdk.core.vo.httpParVo.base64Verify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Open the security-question setting with the password (Basic name:SHA1HEX(pt), name = number or
 * email); the answer holds u, s, qlt, qid, st.
 */
public class EnterSecuritySettingHttpParVo extends BaseBase64VerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = -3386236541947370195L;

    @JsonIgnore
    private String pt;

    @JsonIgnore
    private String name;

    public EnterSecuritySettingHttpParVo(String vid, String vty, String vtx, String password,
            String usernameOrEmail) {
        super(vid, vty, vtx);
        this.pt = password;
        this.name = usernameOrEmail;
    }

    @Override
    @JsonIgnore
    public String getPt() {
        return pt;
    }

    @Override
    @JsonIgnore
    protected String getBasicName() {
        return name;
    }

    /**
     * Returns true here, as VerificationHttpParVo does; LoginHttpParVo does not override this and
     * keeps the base value.
     */
    @Override
    @JsonIgnore
    public boolean isVerify() {
        return true;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.SECURITY_SETTING_URL;
    }
}
