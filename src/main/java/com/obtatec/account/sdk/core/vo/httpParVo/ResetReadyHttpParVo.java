package com.obtatec.account.sdk.core.vo.httpParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Password reset, step 1: the account's number and the picture code. The answer holds the session
 * (s) and whether a security question exists (hst, 1 = yes); the server sends an SMS code.
 */
public class ResetReadyHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = 1956186190564824916L;

    private String tn;

    private String vid;

    private String vty;

    private String vtx;

    public ResetReadyHttpParVo(String username, String vid, String vty, String vtx) {
        super();
        this.tn = username;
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
        return AccountConstants.URL.RESET_READY_URL;
    }
}
