package com.obtatec.account.sdk.listener;

/** Result of a password verification of the logged-in account. */
public interface verifyListener extends GioneeAccountBaseListener {
    public void onSucess(Object obj);

    public void onCancel(Object obj);
}
