/*
 * Request parameters for reading a user's profile, built on the MAC-verified base request. It
 * carries an app id, user id and public key, each optional: the no-argument and app-id-only
 * constructors leave the rest null. A null user id or signing key falls back to the base class,
 * and a null app id to the application singleton.
 */
package com.obtatec.account.sdk.core.vo.httpParVo.profile;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.BaseMacVerifyHttpParVo;

import java.io.Serializable;

public class GetUserProfileParVo extends BaseMacVerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 5359321838165742118L;

    String a;
    
    String u;

    /**
     * 公钥
     */
    String pk;

    public GetUserProfileParVo() {
    }
    
    public GetUserProfileParVo(String appid) {
        super();
        this.a = appid;
    }
    
    public GetUserProfileParVo(String appid, String userId, String pk) {
        super();
        this.a = appid;
        this.u = userId;
        this.pk = pk;
    }
    
    @Override
    @JsonIgnore
    public String getPk() {
        return pk;
    }

    @Override
    public void setPk(String pk) {
        this.pk = pk;
    }

    /**
     * @param u the u to set
     */
    @Override
    public void setU(String u) {
        this.u = u;
    }

    @Override
    @JsonIgnore
    public String getU() {
        // Marked for Jackson to skip, as getPk is. A null u yields the base class's value.
        return u != null ? u : super.getU();
    }

    @Override
    @JsonIgnore
    protected String getPkForMacVerify() {
        return pk != null ? pk : super.getPkForMacVerify();
    }
    
    /**
     * @param a the a to set
     */
    @Override
    public void setA(String a) {
        this.a = a;
    }

    /**
     * @return the a
     */
    @Override
    public String getA() {
        // When no app id has been set, for example after the no-argument constructor, it is read
        // from the application singleton on each call.
        return a == null ? GNAccountSDKApplication.getInstance().getAppid() : a;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.GET_USER_PROFILE_URL;
    }

}
