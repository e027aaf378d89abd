package com.obtatec.account.sdk.core.vo.httpParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.utils.LogUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of one request of the new generation. RequestUtil calls, in this order:
 * prepareBodyPar(), JackonUtil.serialize(this) (the body: every public getter not marked
 * JsonIgnore, nulls left out), prepareHeaderPar(), getHeadPar(), prepareEnd(), then it waits
 * getSleepTime() ms and posts the body (or getFileData() when not null) to getUrl().
 * Every body carries the device's "sdid" and "ver", as the old login body did.
 */
public class BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = -3094021612233398418L;

    @JsonIgnore
    protected Map<String, String> headerParams = new HashMap<String, String>();

    /** The encrypted IMEI. */
    protected String sdid;

    /** The client version string (the User-Agent without the sdid). */
    protected String ver;

    /** Whether the account of this request is the phone's own (host) account, not an app's player. */
    @JsonIgnore
    protected boolean host = true;

    /** Milliseconds to wait before the request is sent. */
    @JsonIgnore
    protected long sleepTime = 0;

    public BaseHttpParVo() {
        try {
            sdid = GNAccountSDKApplication.getInstance().getEncryptedImei();
        } catch (Exception e) {
            LogUtil.e(e);
        }
        try {
            ver = GNAccountSDKApplication.getInstance().getVer();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Runs before the body is serialized: a subclass derives its wire fields here.
     */
    public void prepareBodyPar() {
    }

    /**
     * Runs after the body is serialized: puts the User-Agent.
     */
    public void prepareHeaderPar() {
        CommonUtils.setUAHeader(headerParams);
    }

    /**
     * The request headers, with the Authorization of the request's scheme when it has one.
     */
    @JsonIgnore
    public Map<String, String> getHeadPar() {
        String authorization = getAuthorization();
        if (authorization != null) {
            headerParams.put("Authorization", authorization);
        }
        return headerParams;
    }

    /**
     * Runs after the headers were read.
     */
    public void prepareEnd() {
    }

    /**
     * The value of the Authorization header, or null for a request without one.
     */
    @JsonIgnore
    protected String getAuthorization() {
        return null;
    }

    @JsonIgnore
    public String getUrl() {
        return null;
    }

    /**
     * Raw bytes sent instead of the JSON body (e.g. a portrait), or null.
     */
    @JsonIgnore
    public byte[] getFileData() {
        return null;
    }

    public String getSdid() {
        return sdid;
    }

    public void setSdid(String sdid) {
        this.sdid = sdid;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @JsonIgnore
    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    @JsonIgnore
    public long getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    /**
     * True for a request that itself verifies a password: a 1011 answer then is not taken as the
     * main account's stored password having gone stale.
     */
    @JsonIgnore
    public boolean isVerify() {
        return false;
    }

    /**
     * The user id the request acts for; null for requests sent before a login.
     */
    @JsonIgnore
    public String getU() {
        return null;
    }

    /**
     * Sets the pass key of a MAC-signed request (no effect on others).
     */
    public void setPk(String pk) {
    }
}
