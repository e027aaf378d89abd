package com.obtatec.account.register.manualregiste.vo.commandvo;

import java.io.Serializable;

/**
 * Manual register, last step: the password for the session s. The command carries the plain
 * password p (and tn for the screen); RegisterByPassRequest sends a copy with only s and
 * p = SHA1HEX(password). The answer holds u and tn.
 */
public class RegisterByPassVo extends BaseCommandVo implements Serializable {

    private static final long serialVersionUID = -5548218843296357271L;

    private String s;

    private String p;

    private String tn;

    public RegisterByPassVo() {
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    /**
     * 58 selects RegisterByPassRequest and RegisterByPassTask.
     */
    @Override
    public int gatTaskID() {
        return 58;
    }
}
