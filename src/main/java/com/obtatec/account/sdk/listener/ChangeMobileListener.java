package com.obtatec.account.sdk.listener;

/**
 * Told when the account's mobile number changed: with the new number (ChangeMobileReceiver) or
 * with a Phone holding the number and the user id (GNAccountReceiver).
 */
public interface ChangeMobileListener extends GioneeAccountBaseListener {
    public void onChange(Object newPhone);
}
