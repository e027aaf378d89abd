/*
 * A mutable holder for one sns row, with no checks. The string properties start as null and the
 * int properties start as 0 until a setter runs. Each row belongs to one user and one type, per
 * the key.
 */
package com.obtatec.account.sdk.core.db.accountinfo.vo;

/**
 * One row of the sns table (DatabaseHelper.getSnsInfoTableName()), keyed by (u, type).
 */
public class SnsInfoRowEntity {

    private String u;
    /**
     * An entity whose type was never set keys on 0, so two such rows for one u collide on the same
     * key.
     */
    private int type;
    private int gd;
    private String na;
    private String sid;
    private String lt;
    private String ptr;

    public SnsInfoRowEntity() {
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGd() {
        return gd;
    }

    public void setGd(int gd) {
        this.gd = gd;
    }

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getLt() {
        return lt;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public String getPtr() {
        return ptr;
    }

    public void setPtr(String ptr) {
        this.ptr = ptr;
    }
}
