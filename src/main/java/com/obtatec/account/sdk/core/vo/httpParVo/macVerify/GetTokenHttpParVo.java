/*
 * Request parameters for the token endpoint, built on the MAC-verified base request. The first
 * constructor carries an app id and gt and takes the user id from the base class. The second
 * carries an explicit user id and public key instead. The user id and signing key overrides use
 * the local fields and fall back to the base class only when those are null.
 */
package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

public class GetTokenHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {
    
    private static final long serialVersionUID = 8420845823646322675L;
    /**
     * appid
     */
    private String a;

    /**
     * 用户id
     */
    private String u;
    
    private String gt;

    private String hapk;

    /**
     * 公钥
     */
    private String pk;

    public GetTokenHttpParVo(String appid, String gt) {
        super();
        this.a = appid;
        // u is still null at this point, so getUserId returns the base class's user id, and that
        // value is then stored in u.
        this.u = getUserId();
        this.gt = gt;
    }

    public GetTokenHttpParVo(String appid, String userId, String pk) {
        super();
        this.a = appid;
        this.u = userId;
        this.pk = pk;
    }

    @Override
    public String getUserId() {
        return u != null ? u : super.getUserId();
    }

    public String getHapk() {
        return hapk;
    }

    public void setHapk(String hapk) {
        this.hapk = hapk;
    }

    @Override
    protected String getPkForMacVerify() {
        // Only a null pk falls back. The first constructor never sets pk, so requests built with
        // it are signed with the base class's key.
        return pk != null ? pk : super.getPkForMacVerify();
    }

    @Override
    public String getU() {
        return u;
    }
    
    @Override
    public void setU(String u) {
        this.u = u;
    }

    @Override
    public String getPk() {
        return pk;
    }
    
    @Override
    public void setPk(String pk) {
        this.pk = pk;
    }
    
    @Override
    public String getA() {
        return a;
    }
    
    @Override
    public void setA(String a) {
        this.a = a;
    }

    public String getGt() {
        return gt;
    }

    public void setGt(String gt) {
        this.gt = gt;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.HTTP_GET_TOKEN_URL;
    }
}
