/*
 * Request parameters for writing user properties, built on the MAC-verified base request. The
 * properties travel in an Md object supplied through setMd. The app id, user id and public key
 * come from the three-argument constructor or the setters. As in the profile read request, a null
 * user id or signing key falls back to the base class, and a null app id to the application
 * singleton.
 */
package com.obtatec.account.sdk.core.vo.httpParVo.profile;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.Md;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.BaseMacVerifyHttpParVo;

import java.io.Serializable;

public class SetUserPropertiesParVo extends BaseMacVerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 5359838165742118L;
    
    /**
     * md对象 MD：多派生对象
     */
    private Md md;
    
    String a;
    
    String u;

    /**
     * 公钥
     */
    String pk;

    public SetUserPropertiesParVo(String appid, String userId, String pk) {
        this.a = appid;
        this.u = userId;
        this.pk = pk;
    }
    
    @Override
    @JsonIgnore
    public String getU() {
        return u != null ? u : super.getU();
    }

    @Override
    @JsonIgnore
    protected String getPkForMacVerify() {
        // Only null falls back; an empty pk string is used as the key as it stands.
        return pk != null ? pk : super.getPkForMacVerify();
    }
    
    /**
     * @param u the u to set
     */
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

    /**
     * @return the md
     */
    public Md getMd() {
        // Returns null until setMd is called, since neither constructor sets md.
        return md;
    }

    /**
     * @param md the md to set
     */
    public void setMd(Md md) {
        this.md = md;
    }
    
    /**
     * @param a the a to set
     */
    @Override
    public void setA(String a) {
        this.a = a;
    }

    public SetUserPropertiesParVo() {
    }

    /**
     * @return the a
     */
    @Override
    public String getA() {
        // A null a, as the no-argument constructor leaves it, is replaced by the application
        // singleton's app id on each call.
        return a == null ? GNAccountSDKApplication.getInstance().getAppid() : a;
    }
    
    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.SET_USERPROPERTIES_URL;
    }

}
