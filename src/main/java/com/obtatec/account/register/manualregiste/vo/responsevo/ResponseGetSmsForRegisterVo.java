/*
 * Serializable holder for two int values read from a response, with plain getters and setters;
 * both stay 0 until set.
 */
package com.obtatec.account.register.manualregiste.vo.responsevo;

import java.io.Serializable;

public class ResponseGetSmsForRegisterVo implements Serializable {
    private static final long serialVersionUID = -8586764862208483894L;
    private int r;
    private int rrep;

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getRrep() {
        return rrep;
    }

    public void setRrep(int rrep) {
        this.rrep = rrep;
    }

}
