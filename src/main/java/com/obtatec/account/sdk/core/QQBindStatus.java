package com.obtatec.account.sdk.core;

/** Binding state of one row of the account page. */
public enum QQBindStatus {
    GETTING, BINDED, UNBINDED
}
