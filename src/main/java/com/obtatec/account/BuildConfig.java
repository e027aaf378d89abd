package com.obtatec.account;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
