/*
 * Fetches the logged-in account's info. It adds no fields: the body holds only the inherited a,
 * and the request is signed with the stored id and pass key.
 */
package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * The account info of the logged-in account (tn, sty, ul, ...).
 */
public class RefreshAccountInfoHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 2707267592592616873L;

    public RefreshAccountInfoHttpParVo() {
        super();
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.REFRESH_ACCOUNT_INFO_URL;
    }
}
