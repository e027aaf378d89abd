package com.obtatec.account.register.manualregiste.vo.commandvo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * Manual register: have an SMS code sent to the number tn (session s, when the picture-code step
 * gave one). The answer holds the session s.
 */
public class SendSmsForRegisterVo extends BaseCommandVo implements Serializable {

    private static final long serialVersionUID = -8146104826931862640L;

    private String tn;

    private String s;

    /** When the caller asked for the SMS. */
    @JsonIgnore
    private long timeMillis;

    public SendSmsForRegisterVo(String tn, String session, String activityName, long timeMillis) {
        this.tn = tn;
        this.s = session;
        this.activityName = activityName;
        this.timeMillis = timeMillis;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    @JsonIgnore
    public long getTimeMillis() {
        return timeMillis;
    }

    /**
     * 56 selects GetSmsForRegisterRequest and GetSmsForRegisterTask.
     */
    @Override
    public int gatTaskID() {
        return 56;
    }
}
