package com.obtatec.account.sdk.listener;

/** Told when an account logs in or out, with its user id. */
public interface LoginStatusListener extends GioneeAccountBaseListener {
    public void onLogin(String uid);

    public void onLoginout(String uid);
}
