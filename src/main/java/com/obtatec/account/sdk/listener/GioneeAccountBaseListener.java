package com.obtatec.account.sdk.listener;

/**
 * Common type of every listener GioneeAccount keeps by request code. Every listener can be told
 * that its request failed.
 */
public interface GioneeAccountBaseListener {
    public void onError(Exception e);
}
