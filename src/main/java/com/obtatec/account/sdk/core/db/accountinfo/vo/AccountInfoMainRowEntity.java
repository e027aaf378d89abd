/*
 * A plain mutable holder for one account row, with no checks: each string stays null and each int
 * stays 0 until it is set. CommonUtils.saveAccountByPasskey fills it. An email name goes to e and
 * any other name to tn. The pass key goes to pk after PassKeyUtil has encoded it.
 * CommonUtils.getLoginedTns reads tn and falls back to e.
 */
package com.obtatec.account.sdk.core.db.accountinfo.vo;

/**
 * One row of the account host table (DatabaseHelper.getAccountHostInfoTableName()), keyed by (u, host).
 */
public class AccountInfoMainRowEntity {

    private String u;
    private String tn;
    private String e;
    private String na;
    private String ptr;
    /**
     * This is 1 for the host account and 0 for a player account, the same int that the DAO lookup
     * takes as part of the key.
     */
    private int host;
    private int sty;
    private int fl;
    private int ul;
    /**
     * This holds the encoded pass key; the preferences and the application keep it unencoded.
     */
    private String pk;
    private String p;

    public AccountInfoMainRowEntity() {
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

    public int getHost() {
        return host;
    }

    public void setHost(int host) {
        this.host = host;
    }

    public int getSty() {
        return sty;
    }

    public void setSty(int sty) {
        this.sty = sty;
    }

    public int getFl() {
        return fl;
    }

    public void setFl(int fl) {
        this.fl = fl;
    }

    public int getUl() {
        return ul;
    }

    public void setUl(int ul) {
        this.ul = ul;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
