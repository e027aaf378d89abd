/*
 * Lists the four account kinds that the current login can belong to.
 */
package com.obtatec.account.sdk.core;

public enum CurrentLoginAccount{
    GIONEE,
    QQ,
    WEIBO,
    EMAIL;
}
