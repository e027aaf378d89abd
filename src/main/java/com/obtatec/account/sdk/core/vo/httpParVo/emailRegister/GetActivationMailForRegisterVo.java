package com.obtatec.account.sdk.core.vo.httpParVo.emailRegister;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

import java.io.Serializable;

/**
 * Send the activation mail of an email register (session s); the answer holds el, the link of the
 * mail service to open.
 */
public class GetActivationMailForRegisterVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = 3895227618409922345L;

    private String s;

    public GetActivationMailForRegisterVo() {
        super();
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.GET_ACTIVATION_MAIL_URL;
    }
}
