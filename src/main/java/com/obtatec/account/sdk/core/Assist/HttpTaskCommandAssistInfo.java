package com.obtatec.account.sdk.core.Assist;

import java.io.Serializable;

/**
 * What travels with an HttpTaskCommand besides its request parameters: the command id (which
 * handler runs it), the name the calling screen registered its handler under, the SIM slot of a
 * one-key register, the caller's source (e.g. "guide") and the password of a set-password register.
 * The setters return this, so CommandManager builds it in one expression.
 */
public class HttpTaskCommandAssistInfo implements Serializable {

    private static final long serialVersionUID = 4630317286512795420L;

    private int commondID;

    private String activityName;

    private int registerSimId;

    /**
     * Never null: the handlers compare it with equals and TextUtils.isEmpty.
     */
    private String source = "";

    private String pt;

    public HttpTaskCommandAssistInfo() {
    }

    public int getCommondID() {
        return commondID;
    }

    public HttpTaskCommandAssistInfo setCommondID(int commondID) {
        this.commondID = commondID;
        return this;
    }

    public String getActivityName() {
        return activityName;
    }

    public HttpTaskCommandAssistInfo setActivityName(String activityName) {
        this.activityName = activityName;
        return this;
    }

    public int getRegisterSimId() {
        return registerSimId;
    }

    public HttpTaskCommandAssistInfo setRegisterSimId(int registerSimId) {
        this.registerSimId = registerSimId;
        return this;
    }

    public String getSource() {
        return source;
    }

    public HttpTaskCommandAssistInfo setSource(String source) {
        this.source = source == null ? "" : source;
        return this;
    }

    public String getPt() {
        return pt;
    }

    public HttpTaskCommandAssistInfo setPt(String pt) {
        this.pt = pt;
        return this;
    }

    @Override
    public String toString() {
        return "HttpTaskCommandAssistInfo [commondID=" + commondID + ", activityName=" + activityName
                + ", registerSimId=" + registerSimId + ", source=" + source + "]";
    }
}
