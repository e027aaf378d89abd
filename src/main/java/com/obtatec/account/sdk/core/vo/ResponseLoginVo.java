package com.obtatec.account.sdk.core.vo;

/**
 * A login reply as Jackson reads it: the account (u, tn, e, na, ptr, ul) and, for a game login,
 * the player (pid, pna). Keys the bean does not name are ignored by JackonUtil.
 */
public class ResponseLoginVo {
    private String u;
    private String tn;
    private String e;
    private String na;
    private String ptr;
    private String ul;
    private String pid;
    private String pna;

    public ResponseLoginVo() {
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public String getPtr() {
        return ptr;
    }

    public void setPtr(String ptr) {
        this.ptr = ptr;
    }

    public String getUl() {
        return ul;
    }

    public void setUl(String ul) {
        this.ul = ul;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPna() {
        return pna;
    }

    public void setPna(String pna) {
        this.pna = pna;
    }
}
