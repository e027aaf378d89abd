package com.obtatec.account.register.manualregiste.vo.commandvo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * One step of the manual (SMS-down) register. It travels to AccountService as the "info_vo" extra
 * and is then serialized by JackonUtil as the request body, so the bookkeeping members are named
 * gat/sat (not bean accessors) or marked JsonIgnore to stay out of the JSON.
 */
public abstract class BaseCommandVo implements Serializable {

    private static final long serialVersionUID = -2370930658437152213L;

    /** The name the calling screen registered its handler under. */
    protected String activityName;

    /** Whether the account registered becomes the phone's own (host) account. */
    protected boolean host;

    /**
     * Picks the request and the task in GSPHttpRequestFactory and GSPHttpTaskFactory.
     */
    public abstract int gatTaskID();

    public String gatActivityName() {
        return activityName;
    }

    public void satActivityName(String activityName) {
        this.activityName = activityName;
    }

    @JsonIgnore
    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }
}
