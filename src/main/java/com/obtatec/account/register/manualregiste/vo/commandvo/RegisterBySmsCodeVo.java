package com.obtatec.account.register.manualregiste.vo.commandvo;

import java.io.Serializable;

/**
 * Manual register: check the SMS code sc sent to tn for the session s; the answer holds the
 * session s for the password step.
 */
public class RegisterBySmsCodeVo extends BaseCommandVo implements Serializable {

    private static final long serialVersionUID = 2247611969306718402L;

    private String s;

    private String sc;

    private String tn;

    private String sdid;

    private String ver;

    public RegisterBySmsCodeVo() {
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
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

    /**
     * 57 selects RegisterBySmsCodeRequest and RegisterBySmsCodeTask.
     */
    @Override
    public int gatTaskID() {
        return 57;
    }
}
