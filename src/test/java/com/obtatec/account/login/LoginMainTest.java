/*
 * Exercises LoginMainActivity against the local AccountServer. Phone login is reached through
 * GioneeAccount.login and AssistActivity, with empty-field, wrong-password and captcha branches;
 * email login follows, then choosing a country code in AlSearchCountryActivity when the oversea
 * property is set. The helpers type into fields by id, and login() fills both fields, clicks, and
 * runs the started services. assertLoggedIn checks in one place every store a successful login
 * writes. The captcha requirement is switched off after each test by noCaptcha.
 */
package com.obtatec.account.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import com.obtatec.account.R;
import com.obtatec.account.TestServer;
import com.obtatec.account.activity.LoginMainActivity;
import com.obtatec.account.country.AlSearchCountryActivity;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.sdk.activity.AssistActivity;
import com.obtatec.account.sdk.listener.GetAmigoAccountInfoListener;
import com.obtatec.account.sdk.vo.LoginInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.server.AccountServer;

/** Log in on LoginMainActivity with a phone or an email, choose the country code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginMainTest {
    private final AccountServer server = TestServer.start();

    @After
    public void noCaptcha() {
        server.requireCaptcha(false);
    }

    /**
     * An empty intent opens the screen as a plain launch, without the extras an SDK call adds.
     */
    private static LoginMainActivity open() {
        return Robolectric.buildActivity(LoginMainActivity.class, new Intent()).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * runStartedServices runs whatever request the click started, so its answer has been handled
     * when this returns.
     */
    private static void login(Activity a, String user, String password) {
        type(a, R.id.username_edittext, user);
        type(a, R.id.password_edittext, password);
        a.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
    }

    /** The state a successful login leaves: application, preferences, database, provider, broadcast, result. */
    private static void assertLoggedIn(LoginMainActivity a, String u, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject result = new JSONObject(shadowOf(a).getResultIntent().getStringExtra("accountStatus"));
        assertEquals("login", result.getString("status"));
        assertEquals(u, result.getString("user_id"));
        GNAccountSDKApplication g = GNAccountSDKApplication.getInstance();
        assertTrue(g.isLogined());
        assertEquals(u, g.getUser_id());
        // 1 is the logged-in status value; the logout tests expect 0 in the same key.
        assertEquals(1, GNAccountSDKApplication.getSp().getInt("status", 0));
        assertEquals(u, GNAccountSDKApplication.getSp().getString("user_id", null));
        assertNotNull(DaoFactory.getAccountInfoMainDao().getAccountHostInfo(u, 1));
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.obtatec.account/accountStatus"),
                null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("login", c.getString(c.getColumnIndex("status")));
            assertEquals(u, c.getString(c.getColumnIndex("userid")));
            assertTrue(name.equals(c.getString(c.getColumnIndex("username")))
                    || name.equals(c.getString(c.getColumnIndex("emailname"))));
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = null;
        for (Intent i : sent) {
            if ("com.obtatec.account.broadcast.loginresult".equals(i.getAction())) last = i;
        }
        assertNotNull(last);
        assertEquals("login", last.getStringExtra("login_result"));
        assertEquals(u, last.getStringExtra("u"));
    }

    @Test
    public void phoneLoginWithWrongPasswordEmptyFieldAndCaptcha() throws Exception {
        AccountServer.Account acc = server.addAccount("13910000001", null, "secret12");
        // started as an app's SDK call starts it: GioneeAccount.login -> AssistActivity (102) -> LoginMainActivity
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener store the LoginInfo it receives for the
        // checks at the end.
        final LoginInfo[] got = new LoginInfo[1];
        GioneeAccount.getInstance(app).login(app, new GetAmigoAccountInfoListener() {
            public void onComplete(Object obj) { got[0] = (LoginInfo) obj; }
            public void onCancel(Object obj) { }
            public void onError(Exception e) { }
        });
        // The SDK call only starts AssistActivity; building it from the recorded intent makes it
        // start LoginMainActivity for a result, which is then built from that intent.
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult toLogin = shadowOf(assist).getNextStartedActivityForResult();
        assertEquals(LoginMainActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        LoginMainActivity a = Robolectric.buildActivity(LoginMainActivity.class, toLogin.intent).setup().get();
        TestServer.shot(a, "login_main");

        // empty password: the button is off and the screen's own check refuses, nothing is sent
        type(a, R.id.username_edittext, "13910000001");
        assertFalse(a.findViewById(R.id.login_button).isEnabled());
        // performClick calls the listener even on a disabled view, so the click reaches the
        // screen's own empty-field check.
        login(a, "13910000001", "");
        assertNotNull(((EditText) a.findViewById(R.id.password_edittext)).getError());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        // wrong password: the message mapped for 1011, the password field cleared
        login(a, "13910000001", "wrong999");
        assertEquals(a.getString(R.string.error_account_or_pwd), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) a.findViewById(R.id.password_edittext)).getText().toString());
        assertFalse(a.isFinishing());
        assertFalse(GNAccountSDKApplication.getInstance().isLogined());

        // the server asks for a captcha: the row appears with the image, the login goes through with its code
        server.requireCaptcha(true);
        // With the captcha required this attempt does not log in; the extra runStartedServices
        // lets the captcha image request finish before the image is checked.
        login(a, "13910000001", "secret12");
        TestServer.runStartedServices();
        assertEquals(View.VISIBLE, a.findViewById(R.id.auth_code_layout).getVisibility());
        ImageView image = a.findViewById(R.id.auth_code_iv);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // A bitmap width above zero shows a decoded image was set, not an empty drawable.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        TestServer.shot(a, "login_main_captcha");
        // lastCaptchaCode gives the code the server issued with the image, so the next attempt
        // sends a matching code.
        type(a, R.id.auth_code_input_et, server.lastCaptchaCode());
        login(a, "13910000001", "secret12");
        assertLoggedIn(a, acc.userId(), "13910000001");
        // The login result is handed to AssistActivity by hand; it passes it to the listener, so
        // got[0] holds the uid and the phone number as the name.
        shadowOf(assist).receiveResult(toLogin.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals(acc.userId(), got[0].getUid());
        assertEquals("13910000001", got[0].getName());
    }

    @Test
    public void emailLogin() throws Exception {
        AccountServer.Account acc = server.addAccount(null, "login7@example.org", "mailpass1");
        LoginMainActivity a = open();
        login(a, "login7@example.org", "mailpass1");
        assertLoggedIn(a, acc.userId(), "login7@example.org");
        // For an email account the SDK's getEmail returns the address used to log in.
        assertEquals("login7@example.org", GNAccountSDKApplication.getInstance().getEmail());
    }

    @Test
    public void countryCodeChosenAndUsed() throws Exception {
        // The oversea property is set before open(), so the screen shows the country code field
        // from its first layout.
        ShadowSystemProperties.override("persist.obtatec.account.oversea", "true");
        LoginMainActivity a = open();
        View code = a.findViewById(R.id.phone_country_code_et);
        assertEquals(View.VISIBLE, code.getVisibility());
        code.performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AlSearchCountryActivity.class.getName(), pick.getComponent().getClassName());

        AlSearchCountryActivity s = Robolectric.buildActivity(AlSearchCountryActivity.class, pick).setup().get();
        TestServer.shot(s, "country");
        ListView all = s.findViewById(R.id.all_data_listview);
        // total is the unfiltered list size; the search list must end up non-empty and strictly
        // smaller than it.
        int total = all.getAdapter().getCount();
        ((SearchView) s.findViewById(R.id.search)).setQuery("indo", false);
        // The looper is advanced 200 ms so the query's filtering has run before the search list is
        // read; an earlier read could see it unfilled.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        ListView found = s.findViewById(R.id.search_data_listview);
        int n = found.getAdapter().getCount();
        assertTrue(n > 0 && n < total);
        // Picking the first match finishes the picker with result code 100 and the chosen code in
        // country_number.
        shadowOf(found).performItemClick(0);
        assertTrue(s.isFinishing());
        assertEquals(100, shadowOf(s).getResultCode());
        Intent back = shadowOf(s).getResultIntent();
        assertEquals("+62", back.getStringExtra("country_number"));
        // The result is delivered by hand with the same code 100; the field then ends with the
        // picked code.
        shadowOf(a).receiveResult(pick, 100, back);
        assertTrue(((EditText) code).getText().toString().endsWith("+62"));
    }
}
