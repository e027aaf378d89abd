package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

/**
 * Replace the QQ (Tencent) account bound to the logged-in account: the bind's fields, another path.
 */
public class ChangeBindTencentAccountHttpParVo extends BindTencentAccountHttpParVo {

    private static final long serialVersionUID = 6791350283373911876L;

    public ChangeBindTencentAccountHttpParVo(String openid, String access_token, String expires_in) {
        super(openid, access_token, expires_in);
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.CHANGE_BIND_TENCENT_URL;
    }
}
