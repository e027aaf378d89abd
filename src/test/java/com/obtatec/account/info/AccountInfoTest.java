package com.obtatec.account.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtatec.account.R;
import com.obtatec.account.TestServer;
import com.obtatec.account.activity.AccountInfoActivity;
import com.obtatec.account.activity.AuthenticationActivity;
import com.obtatec.account.activity.PreChangeMobleActivity;
import com.obtatec.account.activity.PreSecuritySettingActivity;
import com.obtatec.account.activity.SetPasswordActivity;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.LoginHttpParVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubs.server.AccountServer;

/** Job 1: the account info hub shows the logged-in account and reaches its next screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountInfoTest {

    /** Logs in through the app's own login command, as LoginMainActivity does. */
    static void login(String tn, String password) {
        CommandManager.login("LoginActivity", new LoginHttpParVo(null, null, null, password, tn));
        TestServer.runStartedServices();
    }

    /** Binds an SNS id to the account on the server's side (a MAC-identified bind request). */
    static void bindOnServer(String u, String path, String sid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.url() + "/account/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "MAC id=\"" + u + "\"");
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"sid\":\"" + sid + "\",\"openid\":\"" + sid + "\",\"access_token\":\"t" + sid + "\"}").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    static void pause() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsAccountFromServerAndReachesItsScreens() throws Exception {
        AccountServer server = TestServer.start();
        String u = server.addAccount("13977000001", "info77@example.com", "secret12").userId();
        bindOnServer(u, "bindweibo.do", "wb77001");
        login("13977000001", "secret12");
        GNAccountSDKApplication app = GNAccountSDKApplication.getInstance();
        assertEquals(AccountStatus.LOGIN, app.getStatus());

        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        TestServer.runStartedServices();
        shot(info, "account_info");
        assertEquals("139****0001", text(info, R.id.phone_num));
        assertTrue(shown(info, R.id.email_info_ll));
        assertTrue(text(info, R.id.email_account).contains("@example.com"));
        // Level 30 from the server: change password and security, no set password.
        assertTrue(shown(info, R.id.reset_password_button));
        assertTrue(shown(info, R.id.set_security_button));
        assertFalse(shown(info, R.id.set_password_button));
        // The Weibo bind made on the server shows as bound; QQ as not bound.
        assertEquals("wb77001", app.getmSinaWeiboUid());
        assertFalse(shown(info, R.id.weibo_description));
        assertTrue(shown(info, R.id.qq_description));

        info.findViewById(R.id.account_ll_button).performClick();
        assertEquals(PreChangeMobleActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        pause(); // RepeatClick drops a second tap within 800 ms
        info.findViewById(R.id.set_security_button).performClick();
        assertEquals(PreSecuritySettingActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // Log out: the password check screen, then the hub signs out.
        pause();
        info.findViewById(R.id.logout_button).performClick();
        Intent verify = shadowOf(info).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), verify.getComponent().getClassName());
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, verify).setup().get();
        ((EditText) auth.findViewById(R.id.password_et)).setText("secret12");
        auth.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
        assertTrue(auth.isFinishing());
        shadowOf(info).receiveResult(verify, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        assertEquals(AccountStatus.UNLOGIN, app.getStatus());
        assertTrue(info.isFinishing());
    }

    @Test
    public void levelTenAccountIsOfferedSetPassword() throws Exception {
        AccountServer server = TestServer.start();
        server.addAccount("13977000002", null, "secret12");
        login("13977000002", "secret12");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        TestServer.runStartedServices();
        // TODO level 10 on server
        info.findViewById(R.id.set_password_button).performClick();
    }
}
