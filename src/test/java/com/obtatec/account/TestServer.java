package com.obtatec.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import stubs.server.AccountServer;

/** Starts the account-server stand-in once, points the client's host setting at it, and runs started services. */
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

    /**
     * Runs each AccountService intent the app started, as Android would (Robolectric only records them),
     * then lets the main looper deliver what the service posted to the screens.
     */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (AccountService.class.getName().equals(intent.getComponent().getClassName())) {
                AccountService service = Robolectric.buildService(AccountService.class, intent).create().get();
                service.onHandleIntent(intent);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
