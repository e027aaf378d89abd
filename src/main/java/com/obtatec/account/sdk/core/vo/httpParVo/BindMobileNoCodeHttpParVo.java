package com.obtatec.account.sdk.core.vo.httpParVo;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Bind a mobile number, step 3: the session of step 1, the number (with its country prefix), the
 * SMS code, and for an account without a password yet (SNS/email) the new password, sent as
 * p = SHA1HEX(password).
 */
public class BindMobileNoCodeHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = 2783162460133317271L;

    private String s;

    private String tn;

    private String sc;

    @JsonIgnore
    private String pt;

    public BindMobileNoCodeHttpParVo(String session, String tel_no, String smsCode, String password) {
        super();
        this.s = session;
        this.tn = tel_no;
        this.sc = smsCode;
        this.pt = password;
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

    @JsonIgnore
    public String getPt() {
        return pt;
    }

    public String getP() {
        return TextUtils.isEmpty(pt) ? null : Utils.createPassPlain(pt);
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.BIND_MOBILE_CODE_URL;
    }
}
