/*
 * Builds one statistics upload: callers set u, a, x1 and x2 and append rows to the list returned
 * by getV(), and the serializer then writes every field as the body posted to the upload URL.
 */
package com.obtatec.account.sdk.core.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

import java.util.ArrayList;

/**
 * One statistics upload: user u, app a, extras x1/x2 and the rows v (each row: event name, 0,
 * time yyyyMMddHHmmss, 1).
 */
public class StatisticsVo extends BaseHttpParVo {
    private static final long serialVersionUID = 1L;
    private String u;
    private String a;
    private String x1;
    private String x2;
    /**
     * Rows are raw lists with no element type checked; getV() returns this list itself, so adding
     * to it is how rows get in.
     */
    private ArrayList<ArrayList> v = new ArrayList<ArrayList>();

    public StatisticsVo() {
    }

    /**
     * JsonIgnore(false) undoes the base class's ignore, so u is written in the body.
     */
    @Override
    @JsonIgnore(false)
    @JsonProperty("u")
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

    public String getX1() {
        return x1;
    }

    public void setX1(String x1) {
        this.x1 = x1;
    }

    public String getX2() {
        return x2;
    }

    public void setX2(String x2) {
        this.x2 = x2;
    }

    public ArrayList<ArrayList> getV() {
        return v;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.UPLOAD_STATISTICS_DATA;
    }
}
