package com.obtatec.account.sdk.core.vo.httpParVo.emailRegister;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

import java.io.Serializable;

/**
 * Register an email account: the email em, the password (kept plain for the login after the
 * activation, sent as p = SHA1HEX(password)) and the picture code. The answer holds the session s
 * that the activation mail is asked for with.
 */
public class RegisterByEmailVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = -1174560352694517010L;

    private String em;

    @JsonIgnore
    private String p;

    private String vid;

    private String vtx;

    private String vty = "vtext";

    public RegisterByEmailVo() {
        super();
    }

    public String getEm() {
        return em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    /**
     * The plain password.
     */
    @JsonIgnore
    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    @JsonProperty("p")
    public String getPassPlain() {
        return TextUtils.isEmpty(p) ? null : Utils.createPassPlain(p);
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVtx() {
        return vtx;
    }

    public void setVtx(String vtx) {
        this.vtx = vtx;
    }

    public String getVty() {
        return vty;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.REGISTER_BY_EMAIL_URL;
    }
}
