package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import android.os.Build;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * The Baidu PCS token of the logged-in account for the app a, as the old getBaiduPcsToken asks for
 * it: pv "2", the device model dm, and the expired token when the caller has one. The answer holds
 * it under "2".
 */
public class GetBaiduPcsTokenHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 4809151283700364413L;

    private String pv = "2";

    private String dm = Build.MODEL;

    private String access_token;

    public GetBaiduPcsTokenHttpParVo(String appid, String invalidAccessToken) {
        super();
        setA(appid);
        this.access_token = invalidAccessToken;
    }

    public String getPv() {
        return pv;
    }

    public String getDm() {
        return dm;
    }

    public String getAccess_token() {
        return access_token;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.GET_BAIDU_ACCESS_TOKEN;
    }
}
