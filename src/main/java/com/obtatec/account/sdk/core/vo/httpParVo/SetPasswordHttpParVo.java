package com.obtatec.account.sdk.core.vo.httpParVo;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Set the password of an account that has none, with the SMS code sent for the password-set session
 * (see GetSmsIdentifyCodeHttpParVo). The password goes as p = SHA1HEX(password).
 */
public class SetPasswordHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = 5541870012764315581L;

    private String s;

    @JsonIgnore
    private String pt;

    private String tn;

    private String sc;

    public SetPasswordHttpParVo(String session, String password, String username, String identifyCode) {
        super();
        this.s = session;
        this.pt = password;
        this.tn = username;
        this.sc = identifyCode;
    }

    public String getS() {
        return s;
    }

    @JsonIgnore
    public String getPt() {
        return pt;
    }

    public String getP() {
        return TextUtils.isEmpty(pt) ? null : Utils.createPassPlain(pt);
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
        return AccountConstants.URL.SET_PASSWORD_URL;
    }
}
