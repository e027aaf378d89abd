/*
 * Carries the vty string for a refresh command and reports task ID 9, which both factories map to
 * the refresh request and task.
 */
package com.obtatec.account.register.manualregiste.vo.commandvo;

import java.io.Serializable;

public class RefreshGvcVo extends BaseCommandVo implements Serializable {
    private static final long serialVersionUID = 1425490106039563802L;
    private String vty;

    /**
     * Also fills the inherited activityName; the one-argument constructor leaves it at its
     * default.
     */
    public RefreshGvcVo(String activityName,String vty){
        this.activityName = activityName;
        this.vty = vty;
    }
    public RefreshGvcVo(String vty){
        this.vty = vty;
    }
    public String getVty() {
        return vty;
    }
    public void setVty(String vty) {
        this.vty = vty;
    }
    @Override
    public int gatTaskID(){
        return 9;
    }
}
