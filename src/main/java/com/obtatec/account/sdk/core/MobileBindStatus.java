package com.obtatec.account.sdk.core;

/** Binding state of one row of the account page. */
public enum MobileBindStatus {
    GETTING, BINDED, UNBINDED
}
