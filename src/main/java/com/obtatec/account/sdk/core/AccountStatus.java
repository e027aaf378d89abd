/*
 * Sign-in state; initStatus maps stored status 1 to LOGIN and 0 to UNLOGIN.
 */
package com.obtatec.account.sdk.core;

public enum AccountStatus {
    LOGIN, LOGINING, UNLOGIN
}
