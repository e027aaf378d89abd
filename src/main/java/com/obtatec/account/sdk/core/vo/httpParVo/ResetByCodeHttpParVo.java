/*
 * Checks the SMS code in a password reset: session s, number tn and code sc form the body posted
 * to the reset-by-code URL.
 */
package com.obtatec.account.sdk.core.vo.httpParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Password reset: check the SMS code sent for the session.
 */
public class ResetByCodeHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = 3276139006170332495L;

    private String s;

    private String tn;

    private String sc;

    /**
     * The username argument is written as tn, the same key the first reset step uses for the
     * account's number.
     */
    public ResetByCodeHttpParVo(String session, String username, String smsCode) {
        super();
        this.s = session;
        this.tn = username;
        this.sc = smsCode;
    }

    public String getS() {
        return s;
    }

    public String getTn() {
        return tn;
    }

    public String getSc() {
        return sc;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.RESET_BY_CODE_URL;
    }
}
