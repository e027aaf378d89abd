package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

/**
 * Replace the Weibo account bound to the logged-in account: the bind's fields, another path.
 */
public class ChangeBindWeiboAccountHttpParVo extends BindWeiboAccountHttpParVo {

    private static final long serialVersionUID = 1646382852731629020L;

    public ChangeBindWeiboAccountHttpParVo(String uid, String access_token, String refresh_token, String expires_in) {
        super(uid, access_token, refresh_token, expires_in);
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.CHANGE_BIND_WEIBO_URL;
    }
}
