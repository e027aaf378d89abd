package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Check that the stored pass key of the logged-in account is still valid.
 */
public class AuthenticationHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 3370783613682823234L;

    public AuthenticationHttpParVo() {
        super();
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.AUTHENTICATION_URL;
    }
}
