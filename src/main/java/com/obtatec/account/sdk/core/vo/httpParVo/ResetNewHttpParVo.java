/*
 * Sends the new password in a password reset: the plain password stays out of the body, and getP()
 * writes its SHA1 hex next to the session s and the number tn.
 */
package com.obtatec.account.sdk.core.vo.httpParVo;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Password reset, last step: the new password, sent as p = SHA1HEX(password), for the session and
 * the account's number.
 */
public class ResetNewHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = -7839190826614001893L;

    private String s;

    @JsonIgnore
    private String pt;

    private String tn;

    /**
     * tn starts null and is left out of the body unless setTn runs before sending.
     */
    public ResetNewHttpParVo(String session, String password) {
        super();
        this.s = session;
        this.pt = password;
    }

    public String getS() {
        return s;
    }

    @JsonIgnore
    public String getPt() {
        return pt;
    }

    /**
     * An empty or null password yields null, so no p key is sent.
     */
    public String getP() {
        return TextUtils.isEmpty(pt) ? null : Utils.createPassPlain(pt);
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.RESET_NEW_URL;
    }
}
