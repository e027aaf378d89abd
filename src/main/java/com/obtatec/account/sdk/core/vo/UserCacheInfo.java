package com.obtatec.account.sdk.core.vo;

/**
 * In-memory tn, password, user id and pass key handed from a register or bind step to the next
 * login.
 */
public class UserCacheInfo {
    private static UserCacheInfo sInstance = new UserCacheInfo();

    private String tn;
    private String pt;
    private String pk;
    private String u;

    private UserCacheInfo() {
    }

    public static UserCacheInfo getInstance() {
        return sInstance;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getPt() {
        return pt;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }
}
