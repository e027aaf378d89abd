package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Replace the Weibo account bound to the logged-in account (uid as sid, and its tokens).
 */
public class ChangeBindWeiboAccountHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 1646382852731629020L;

    private String sid;

    private String access_token;

    private String refresh_token;

    private String expires_in;

    public ChangeBindWeiboAccountHttpParVo(String uid, String access_token, String refresh_token, String expires_in) {
        super();
        this.sid = uid;
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.expires_in = expires_in;
    }

    public String getSid() {
        return sid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.CHANGE_BIND_WEIBO_URL;
    }
}
