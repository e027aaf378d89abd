package com.obtatec.account.sdk.listener;

/** Result of binding a phone number to the account. */
public interface BindPhoneListener extends GioneeAccountBaseListener {
    public void onSucess(Object obj);

    public void onCancel(Object obj);
}
