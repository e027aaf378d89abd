package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Have an SMS code sent for setting the password of the logged-in account; the answer holds the
 * password-set session s.
 */
public class GetSmsIdentifyCodeHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 1372478652394320662L;

    public GetSmsIdentifyCodeHttpParVo() {
        super();
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.GET_SMS_IDENTIFY_CODE_URL;
    }
}
