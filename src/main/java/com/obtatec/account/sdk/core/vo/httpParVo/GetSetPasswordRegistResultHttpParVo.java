package com.obtatec.account.sdk.core.vo.httpParVo;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Set-password register: ask for the result of the register SMS sent with the session
 * (Authorization: SMS s="session"), with the user's password as p = SHA1HEX(password), as the old
 * register poll sends it. The server answers u, tn.
 */
public class GetSetPasswordRegistResultHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = 3120833546208420467L;

    @JsonIgnore
    private String pt;

    @JsonIgnore
    private String s;

    @JsonIgnore
    private boolean needAutoRegisterAgainIfFail;

    public GetSetPasswordRegistResultHttpParVo(String pt, String session,
            boolean needAutoRegisterAgainIfFail) {
        super();
        this.pt = pt;
        this.s = session;
        this.needAutoRegisterAgainIfFail = needAutoRegisterAgainIfFail;
    }

    @JsonIgnore
    public String getPt() {
        return pt;
    }

    public String getP() {
        return TextUtils.isEmpty(pt) ? null : Utils.createPassPlain(pt);
    }

    @JsonIgnore
    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    @JsonIgnore
    public boolean isNeedAutoRegisterAgainIfFail() {
        return needAutoRegisterAgainIfFail;
    }

    @Override
    @JsonIgnore
    protected String getAuthorization() {
        return "SMS s=\"" + s + "\"";
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.REGISTER_URL;
    }
}
