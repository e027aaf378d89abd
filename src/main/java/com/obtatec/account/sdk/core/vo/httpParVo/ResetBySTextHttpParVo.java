/*
 * Checks the answer to the security question in a password reset: the session s and the answer st
 * are the body, next to sdid and ver.
 */
package com.obtatec.account.sdk.core.vo.httpParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Password reset: check the answer to the security question.
 */
public class ResetBySTextHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = 2473567166641227947L;

    private String s;

    private String st;

    /**
     * secureText is sent as given; nothing here trims or hashes it.
     */
    public ResetBySTextHttpParVo(String session, String secureText) {
        super();
        this.s = session;
        this.st = secureText;
    }

    public String getS() {
        return s;
    }

    public String getSt() {
        return st;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.RESET_BY_STEXT_URL;
    }
}
