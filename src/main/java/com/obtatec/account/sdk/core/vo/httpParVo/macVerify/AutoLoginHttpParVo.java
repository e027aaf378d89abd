package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Log in with a stored user id and pass key (MAC-signed with them).
 */
public class AutoLoginHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 2154760098174407733L;

    public AutoLoginHttpParVo(String u, String pk) {
        super();
        setU(u);
        setPk(pk);
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.AUTO_LOGIN_URL;
    }
}
