package com.obtatec.account.sdk.vo;

/** The account name and user id handed to an SDK caller. */
public class Phone {
    private String name;
    private String uid;

    public Phone() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "{\"name\":\"" + name + "\",\"uid\":\"" + uid + "\"}";
    }
}
