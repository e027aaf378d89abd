package com.obtatec.account.sdk.core.vo.httpParVo.base64Verify;

import android.text.TextUtils;
import android.util.Base64;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.io.Serializable;

/**
 * A request carrying the typed credentials:
 * Authorization: Basic base64(name + ":" + SHA1HEX(password)), name = phone number or email.
 * The picture code (vid, vty, vtx) goes in the body only when both vid and vtx are given, as in the
 * old login.
 */
public abstract class BaseBase64VerifyHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = -4720932829536713521L;

    private String vid;

    private String vty;

    private String vtx;

    public BaseBase64VerifyHttpParVo(String vid, String vty, String vtx) {
        super();
        this.vid = vid;
        this.vty = vty;
        this.vtx = vtx;
    }

    /**
     * The account name of the Basic credentials.
     */
    @JsonIgnore
    protected abstract String getBasicName();

    /**
     * The plain password (never sent as such).
     */
    @JsonIgnore
    public abstract String getPt();

    @JsonIgnore
    private boolean hasGvCode() {
        return !TextUtils.isEmpty(vid) && !TextUtils.isEmpty(vtx);
    }

    public String getVid() {
        return hasGvCode() ? vid : null;
    }

    public String getVty() {
        return hasGvCode() ? vty : null;
    }

    public String getVtx() {
        return hasGvCode() ? vtx : null;
    }

    @Override
    @JsonIgnore
    protected String getAuthorization() {
        try {
            String temp = getBasicName() + ":" + Utils.createPassPlain(getPt());
            return "Basic " + Base64.encodeToString(temp.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }
}
