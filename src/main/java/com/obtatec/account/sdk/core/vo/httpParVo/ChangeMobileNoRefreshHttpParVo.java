/*
 * Asks for an SMS code to be sent to a new mobile number within a change session; s and tn make up
 * the body, next to sdid and ver.
 */
package com.obtatec.account.sdk.core.vo.httpParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Change the mobile number: have an SMS code sent to the new number.
 */
public class ChangeMobileNoRefreshHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = -2310561780233761407L;

    private String s;

    private String tn;

    /**
     * tel_no is the number the code goes to, sent as tn.
     */
    public ChangeMobileNoRefreshHttpParVo(String session, String tel_no) {
        super();
        this.s = session;
        this.tn = tel_no;
    }

    public String getS() {
        return s;
    }

    public String getTn() {
        return tn;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.CHANGE_MOBILE_REFRESH_URL;
    }
}
