package com.obtatec.account.sdk.core.emun;

/** One-key register (server makes the password) or register with a password the user sets. */
public enum RegisteType {
    ONE_KEY_REGISTE, USER_SETPASSWORD_REGISTE
}
