/*
 * Request parameters for changing the password, built on the MAC-verified base request. Field
 * annotations keep the plain new password newPt, the user id and the public key out of JSON. The
 * derived p is the value for the body, and prepareBodyPar fills it from newPt. The user id and
 * signing key use local values and fall back to the base class.
 */
package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

public class ModifyPasswordHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {

    /**
     * unique id for serialize
     */
    private static final long serialVersionUID = -1362885020436080438L;

    /**
     * 新密码，和p是派生关系,必填
     */
    private String p;

    @JsonIgnore
    private String u;

    @JsonIgnore
    private String newPt;

    @JsonIgnore
    private String pk;

    public ModifyPasswordHttpParVo(String newPt) {
        super();
        this.newPt = newPt;
    }

    public ModifyPasswordHttpParVo(String userId, String pk, String newPt) {
        super();
        this.newPt = newPt;
        this.u = userId;
        this.pk = pk;
    }

    public String getNewPt() {
        return newPt;
    }

    public void setNewPt(String newPt) {
        this.newPt = newPt;
    }

    public String getP() {
        // Derives the value from newPt on every call, so it ignores whatever setP or
        // prepareBodyPar stored in the p field.
        return Utils.createPassPlain(newPt);
    }

    @Override
    public String getPk() {
        return pk;
    }

    @Override
    protected String getUserId() {
        // An empty string falls back to the base user id, just as null does.
        return TextUtils.isEmpty(u) ? super.getUserId() : u;
    }

    public void setP(String p) {
        this.p = p;
    }

    @Override
    protected String getPkForMacVerify() {
        return TextUtils.isEmpty(getPk()) ? super.getPkForMacVerify() : getPk();
    }

    @Override
    public void prepareBodyPar() {
        p = Utils.createPassPlain(newPt);
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.MOTIFY_PASSWORD_URL;
    }
}
