/*
 * Finishes a mobile-number change: the session from an earlier step, the new number tn and the SMS
 * code sc are written as the body, next to sdid and ver, and posted to the change-code URL.
 */
package com.obtatec.account.sdk.core.vo.httpParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Change the mobile number, last step: session, new number, SMS code.
 */
public class ChangeMobileNoCodeHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = 8863525094590390311L;

    private String s;

    private String tn;

    private String sc;

    /**
     * No value is checked here; a null argument is left out of the body.
     */
    public ChangeMobileNoCodeHttpParVo(String session, String tel_no, String smsCode) {
        super();
        this.s = session;
        this.tn = tel_no;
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
        return AccountConstants.URL.CHANGE_MOBILE_CODE_URL;
    }
}
