package com.obtatec.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.DatabaseHelper;
import com.obtatec.account.sdk.core.utils.RepeatClick;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
        freshProcess();
        return server;
    }

    /**
     * A new test is a new process for the app, but Robolectric keeps the app's statics from the last test:
     * the double-tap guard's last tap (the clock starts anew) and the database singletons (their file is gone).
     */
    private static void freshProcess() {
        try {
            clear(RepeatClick.class, "lastClickTime", 0L);
            clear(DatabaseHelper.class, "instance", null);
            clear(DaoFactory.class, "accountInfoMainDao", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clear(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A user's tap: a second after the last, as the screens drop taps that come faster (RepeatClick). */
    public static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the screen as a person would see it (slides ended) into target/screens/NAME.png. */
    public static File shot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        endAnimations(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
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

    /** What a listener that lacks the credentials permission hears of the action from now on. */
    public static List<Intent> listenWithoutPermission(String action) {
        final List<Intent> heard = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_EXPORTED);
        return heard;
    }
}
