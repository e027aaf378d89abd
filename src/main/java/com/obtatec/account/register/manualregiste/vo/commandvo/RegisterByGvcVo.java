/*
 * Carries the fields of the picture-code register step. The bean getters expose tn, vid, vtx and
 * vty to JSON, while gatTaskID stays out because of its name, and picks this step's request and
 * task.
 */
package com.obtatec.account.register.manualregiste.vo.commandvo;

import java.io.Serializable;

/**
 * Manual register, picture-code step: the number and the picture code; the answer holds the
 * session s.
 */
public class RegisterByGvcVo extends BaseCommandVo implements Serializable {

    /**
     * Kept fixed so an instance written into an intent extra can be read back.
     */
    private static final long serialVersionUID = 6003745127370553915L;

    private String tn;

    private String vid;

    private String vtx;

    private String vty;

    public RegisterByGvcVo() {
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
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

    public void setVty(String vty) {
        this.vty = vty;
    }

    /**
     * 55 selects RegisterByGvcRequest and RegisterByGvcTask.
     */
    @Override
    public int gatTaskID() {
        // Fixed for every instance; changing it sends this step to another request and task.
        return 55;
    }
}
