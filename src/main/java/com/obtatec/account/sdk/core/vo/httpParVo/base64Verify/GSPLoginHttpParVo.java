package com.obtatec.account.sdk.core.vo.httpParVo.base64Verify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Log in for an app (a = its appid, channel = its channel id) with number and password
 * (Basic tn:SHA1HEX(pt)); the answer also holds the app's player info.
 */
public class GSPLoginHttpParVo extends BaseBase64VerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 7375029331718307436L;

    private String a;

    @JsonIgnore
    private String pt;

    private String tn;

    private String channel;

    public GSPLoginHttpParVo(String appid, String vid, String vty, String gvCode, String password,
            String tn, String channelId) {
        super(vid, vty, gvCode);
        this.a = appid;
        this.pt = password;
        this.tn = tn;
        this.channel = channelId;
    }

    public String getA() {
        return a;
    }

    public String getTn() {
        return tn;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    @JsonIgnore
    public String getPt() {
        return pt;
    }

    @Override
    @JsonIgnore
    protected String getBasicName() {
        return tn;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.GSP_LOGIN_URL;
    }
}
