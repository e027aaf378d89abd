package com.obtatec.account.sdk.listener;

/** Result of changing the account bound to the caller. */
public interface ChangeBindedAmigoAccountInfoListener extends GioneeAccountBaseListener {
    public void onComplete(Object obj);

    public void onCancel(Object obj);
}
