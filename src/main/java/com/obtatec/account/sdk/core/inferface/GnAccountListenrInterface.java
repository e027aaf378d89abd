package com.obtatec.account.sdk.core.inferface;

/** Result of sending the register SMS. */
public interface GnAccountListenrInterface {
    void onComplete();

    void onFail();
}
