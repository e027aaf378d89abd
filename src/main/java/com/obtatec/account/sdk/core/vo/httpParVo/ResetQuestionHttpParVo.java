/*
 * Asks for the security question of the account in a password reset; only the session s varies,
 * next to the sdid and ver every request carries.
 */
package com.obtatec.account.sdk.core.vo.httpParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Password reset: get the security question of the account (answer: q).
 */
public class ResetQuestionHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = 29481295443648452L;

    private String s;

    public ResetQuestionHttpParVo(String session) {
        super();
        this.s = session;
    }

    public String getS() {
        return s;
    }

    /**
     * Only this fixed path sets this request apart from the reset code resend, which sends the
     * same body.
     */
    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.RESET_QUESTION_URL;
    }
}
