package com.obtatec.account.sdk.core.utils;

/** Kind of body a request sends. */
public enum DataContentType {
    JSON, OCTET_STREAM, IMAGE
}
