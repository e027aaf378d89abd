/*
 * Removes a QQ binding. Its only body field is openid, sent by getOpenid next to the inherited a.
 * Since setU is never called, the request is signed as the logged-in account.
 */
package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Unbind the QQ (Tencent) account openid from the logged-in account.
 */
public class UnbindTencentAccountHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = -3605394476120153512L;

    private String openid;

    /**
     * The openid should match the one sent when binding.
     */
    public UnbindTencentAccountHttpParVo(String openId) {
        super();
        this.openid = openId;
    }

    public String getOpenid() {
        return openid;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.UNBIND_TENCENT_URL;
    }
}
