package com.obtatec.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obtatec.account.sdk.core.utils.RepeatClick;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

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
        forgetLastTap();
        return server;
    }

    /** The app's double-tap guard keeps its last tap in a static across tests, whose clocks start anew. */
    private static void forgetLastTap() {
        try {
            Field last = RepeatClick.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
