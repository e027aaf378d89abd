package com.obtatec.account.sdk.core.vo.httpParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * One-key register: ask for the result of the register SMS sent with the session
 * (Authorization: SMS s="session"). The server makes the password and answers u, tn, pt.
 */
public class GetOneKeyRegisterResultHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = -5316807336493404871L;

    @JsonIgnore
    private String s;

    /** With no session yet, get one (and send the register SMS) first. */
    @JsonIgnore
    private boolean needAutoRegisterAgainIfFail;

    public GetOneKeyRegisterResultHttpParVo(String session, boolean needAutoRegisterAgainIfFail) {
        super();
        this.s = session;
        this.needAutoRegisterAgainIfFail = needAutoRegisterAgainIfFail;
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
