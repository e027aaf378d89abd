package com.obtatec.account.sdk.core.inferface;

/** Back pressed on a custom action bar. */
public interface BackOnClickListener {
    void onClick();
}
