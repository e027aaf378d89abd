package com.obtatec.account.sdk.listener;

/** Gets the account's LoginInfo, Phone or Email. */
public interface GetAmigoAccountInfoListener extends GioneeAccountBaseListener {
    public void onComplete(Object obj);

    public void onCancel(Object obj);
}
