package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Replace the QQ (Tencent) account bound to the logged-in account (openid and its token).
 */
public class ChangeBindTencentAccountHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 6791350283373911876L;

    private String openid;

    private String access_token;

    private String expires_in;

    public ChangeBindTencentAccountHttpParVo(String openid, String access_token, String expires_in) {
        super();
        this.openid = openid;
        this.access_token = access_token;
        this.expires_in = expires_in;
    }

    public String getOpenid() {
        return openid;
    }

    /**
     * The openid, under the name the SNS handlers use for the id of any SNS account.
     */
    @JsonIgnore
    public String getSid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.CHANGE_BIND_TENCENT_URL;
    }
}
