/*
 * Asks the server to send the SMS code of a password-reset session again; the body is the session
 * s plus sdid and ver.
 */
package com.obtatec.account.sdk.core.vo.httpParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Password reset: send the SMS code of the session again.
 */
public class ResetRefCodeHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = 1766921245036513849L;

    private String s;

    /**
     * The session comes from the answer to the first reset step.
     */
    public ResetRefCodeHttpParVo(String session) {
        super();
        this.s = session;
    }

    public String getS() {
        return s;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.RESET_REF_CODE_URL;
    }
}
