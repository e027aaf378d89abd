/*
 * A mutable holder for one player row with four string properties, all null until set. It has only
 * a no-argument constructor, so a row is filled through the setters alone.
 */
package com.obtatec.account.sdk.core.db.accountinfo.vo;

/**
 * One row of the player table (DatabaseHelper.getPlayerInfoTableName()); a is the app_id column.
 */
public class PlayerInfoRowEntity {

    private String u;
    private String a;
    private String pid;
    private String na;

    public PlayerInfoRowEntity() {
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }
}
