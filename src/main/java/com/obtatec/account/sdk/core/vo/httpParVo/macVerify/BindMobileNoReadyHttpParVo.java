package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Bind a mobile number, step 1: the number (no country prefix) and the picture code, MAC-signed with
 * the logged-in account or with the u/pk given by setU/setPk (an SNS login not saved yet). The
 * answer holds the session s; the server sends an SMS code.
 */
public class BindMobileNoReadyHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 1203675873458410126L;

    private String tn;

    private String vid;

    private String vty;

    private String vtx;

    public BindMobileNoReadyHttpParVo(String tel_no, String vid, String vty, String vtx) {
        super();
        this.tn = tel_no;
        this.vid = vid;
        this.vty = vty;
        this.vtx = vtx;
    }

    public String getTn() {
        return tn;
    }

    public String getVid() {
        return vid;
    }

    public String getVty() {
        return vty;
    }

    public String getVtx() {
        return vtx;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.BIND_MOBILE_READY_URL;
    }
}
