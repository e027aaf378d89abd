package com.obtatec.account.sdk.core.inferface;

/**
 * A task that runs one request and returns its result (a handler-specific object, or null).
 */
public interface ITaskHandler {
    Object excute();
}
