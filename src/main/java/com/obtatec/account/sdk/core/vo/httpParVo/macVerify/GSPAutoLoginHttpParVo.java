package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Log in for an app (a = its appid, channel = its channel id) with a stored user id and pass key
 * (MAC-signed with them); the answer also holds the app's player info.
 */
public class GSPAutoLoginHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = -7046427511928733006L;

    private String channel;

    public GSPAutoLoginHttpParVo(String appid, String u, String pk, String channelId) {
        super();
        setA(appid);
        setU(u);
        setPk(pk);
        this.channel = channelId;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.GSP_AUTO_LOGIN_URL;
    }
}
