package com.obtatec.account.sdk.core;

/** Which kind of account a saved login response came from. */
public enum ResponseSourceTpye {
    GIONEE, QQ, WEIBO, EMAIL
}
