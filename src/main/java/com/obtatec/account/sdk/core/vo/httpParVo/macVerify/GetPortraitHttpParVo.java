package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * The portrait of the logged-in account, for the app a; the answer is the image itself.
 */
public class GetPortraitHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 2550520947885510074L;

    public GetPortraitHttpParVo(String appid) {
        super();
        setA(appid);
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.GET_PORTRAIT_URL;
    }
}
