package com.obtatec.account.sdk.core.vo.httpParVo.base64Verify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Change the mobile number, step 1: confirm the password of the current number
 * (Basic tn:SHA1HEX(pt)); the answer holds the session s.
 */
public class EnterOldSecurityForChangeMobileHttpParVo extends BaseBase64VerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 4418916652239064218L;

    @JsonIgnore
    private String pt;

    @JsonIgnore
    private String name;

    public EnterOldSecurityForChangeMobileHttpParVo(String vid, String vty, String vtx, String password,
            String username) {
        super(vid, vty, vtx);
        this.pt = password;
        this.name = username;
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

    @Override
    @JsonIgnore
    public boolean isVerify() {
        return true;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.ENTER_OLD_SECURITY_URL;
    }
}
