/*
 * Checks that requests sent through CommandManager and through the older login screen reach the
 * account server from TestServer.start(), and that the reply comes back as a Message to the
 * handler waiting for it. JUnit makes a new instance for each test method, so the field
 * initializer starts a fresh server per test. Captcha refreshes are confirmed two ways: by the
 * server's last captcha id changing, and by a decoded bitmap showing on screen.
 */
package com.obtatec.account;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.obtatec.account.activity.LoginActivity;
import com.obtatec.account.activity.LoginMainActivity;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.LoginHttpParVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountServer;

/** A command of the newer path and a task of the older path reach the stand-in and come back to the waiting handler. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {
    private final AccountServer server = TestServer.start();

    /**
     * Passes only when the captcha layout is visible and its image view holds a BitmapDrawable
     * whose bitmap is taller than zero pixels.
     */
    private static void assertImageShown(View screen) {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.auth_code_layout).getVisibility());
        ImageView image = screen.findViewById(R.id.auth_code_iv);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() > 0);
    }

    @Test
    public void captchaRefreshOnBothPaths() {
        // newer path: command 9 (RefreshGVCGnHttpTaskHandler) -> message 180 to LoginMainActivity's handler
        LoginMainActivity main = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        // The captcha id is sampled before the click, so a different id afterwards shows that the
        // click made a new server request.
        String before = server.lastCaptchaVid();
        main.findViewById(R.id.auth_code_change_tv).performClick();
        TestServer.runStartedServices();
        assertNotEquals(before, server.lastCaptchaVid());
        assertImageShown(main.getWindow().getDecorView());

        // older path: task 9 through Business -> message 180 to LoginActivity's handler
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Any request the old screen makes while starting is run before the id is sampled, so only
        // the click below can change it.
        TestServer.runStartedServices();
        before = server.lastCaptchaVid();
        old.findViewById(R.id.auth_code_change_tv).performClick();
        TestServer.runStartedServices();
        assertNotEquals(before, server.lastCaptchaVid());
        assertImageShown(old.getWindow().getDecorView());
    }

    @Test
    public void serverErrorCodeReachesTheHandler() {
        server.addAccount("13910000041", null, "rightpw1");
        final List<Message> got = new ArrayList<Message>();
        // The handler is registered under the test's own key, and the login command below names
        // the same key, so its reply comes here.
        HandlerManager.addHandler("ServerRequestTest", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the looper recycles the original once
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        });
        CommandManager.login("ServerRequestTest", new LoginHttpParVo(null, "vtext", null, "wrongpw1", "13910000041"));
        TestServer.runStartedServices();
        // Exactly one reply arrives for a wrong password on an existing account: what is 10, and
        // the server's error code 1011 sits under r in its data.
        assertEquals(1, got.size());
        assertEquals(10, got.get(0).what);
        assertEquals(1011, got.get(0).getData().getInt("r"));
    }
}
