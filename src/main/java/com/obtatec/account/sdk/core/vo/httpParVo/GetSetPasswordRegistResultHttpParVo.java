package com.obtatec.account.sdk.core.vo.httpParVo;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.Utils;

/**
 * Set-password register: the one-key register's result poll (same session and path), with the
 * user's password as p = SHA1HEX(password), as the old register poll sends it. The server answers
 * u, tn.
 */
public class GetSetPasswordRegistResultHttpParVo extends GetOneKeyRegisterResultHttpParVo {

    private static final long serialVersionUID = 3120833546208420467L;

    @JsonIgnore
    private String pt;

    public GetSetPasswordRegistResultHttpParVo(String pt, String session,
            boolean needAutoRegisterAgainIfFail) {
        super(session, needAutoRegisterAgainIfFail);
        this.pt = pt;
    }

    @JsonIgnore
    public String getPt() {
        return pt;
    }

    public String getP() {
        return TextUtils.isEmpty(pt) ? null : Utils.createPassPlain(pt);
    }
}
