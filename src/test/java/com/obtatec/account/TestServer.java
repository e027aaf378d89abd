package com.obtatec.account;

import org.robolectric.shadows.ShadowSystemProperties;

import stubs.server.AccountServer;

/** Starts the account-server stand-in once and points the client's host setting at it. */
public final class TestServer {
    private static AccountServer server;

    private TestServer() {
    }

    public static synchronized AccountServer start() {
        if (server == null) {
            server = AccountServer.start();
        }
        ShadowSystemProperties.override("persist.obtatec.account.server", server.baseUrl());
        return server;
    }

    public static String url() {
        return start().baseUrl();
    }
}
