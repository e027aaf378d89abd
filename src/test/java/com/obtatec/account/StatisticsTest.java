package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.obtatec.account.activity.LoginMainActivity;
import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.guide.Constants;
import com.zaltavia.statistics.c.c_2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountServer;

/** The statistics the code records, kept and sent where the code sends them. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void countersFromCallersAreUploadedByTask20ThenCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountServer server = TestServer.start();
        // Grants the phone-state permission and gives the telephony shadow a device id, so code
        // that reads the device id gets a value.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

        Intent bind = new Intent("com.obtatec.account.aidl.GNAccountInterface");
        // Builds AccountService, calls onBind directly and wraps the binder, so each
        // dataStatistics call below runs the service's own implementation in this process.
        GNAccountInterface service = GNAccountInterface.Stub.asInterface(
                Robolectric.buildService(AccountService.class, bind).create().get().onBind(bind));
        service.dataStatistics("stat_click_register");
        service.dataStatistics("stat_click_register");
        service.dataStatistics("stat_click_customer_service");
        SharedPreferences sp = app.getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
        // Each call adds one under its name as the key: two register calls give 2, and the single
        // customer-service call gives 1.
        assertEquals(2L, sp.getLong("stat_click_register", 0));

        // The server is started once and shared by every test, so its upload list may already hold
        // entries; counts are checked relative to this one.
        int before = server.statisticsUploads().size();
        app.startService(new Intent(app, AccountService.class).putExtra("task", 20));
        // Robolectric only records the startService; this runs onHandleIntent, so the upload
        // happens here.
        TestServer.runStartedServices();
        List<String> uploads = server.statisticsUploads();
        assertEquals(before + 1, uploads.size());
        JSONObject body = new JSONObject(uploads.get(uploads.size() - 1));
        assertEquals("com.obtatec.account", body.getString("a"));
        JSONArray rows = body.getJSONArray("v");
        assertEquals(2, rows.length());
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i);
            // Column 3 holds the count, and rows may come in either order, so the expected value
            // is chosen per row: 2 for register, 1 otherwise.
            assertEquals(row.getString(0).equals("stat_click_register") ? 2 : 1, row.getLong(3));
        }
        assertFalse(sp.contains("stat_click_register"));
        assertFalse(sp.contains("time"));

        // Nothing recorded: nothing is sent.
        app.startService(new Intent(app, AccountService.class).putExtra("task", 20));
        TestServer.runStartedServices();
        assertEquals(before + 1, server.statisticsUploads().size());
    }

    @Test
    public void loginForAnAppReportsToTheServerAndTheStatisticsSdk() throws Exception {
        AccountServer server = TestServer.start();
        server.addAccount("13955500002", null, "pass1234");
        LoginMainActivity screen = Robolectric.buildActivity(LoginMainActivity.class,
                new Intent().putExtra("app_id", "STATAPP1").putExtra("getToken", true)).setup().get();
        ((EditText) screen.findViewById(R.id.username_edittext)).setText("13955500002");
        ((EditText) screen.findViewById(R.id.password_edittext)).setText("pass1234");
        screen.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
        assertTrue(screen.isFinishing());

        List<String> events = new ArrayList<String>();
        // Events arrive after the login returns, so this polls up to 100 times with 20 ms sleeps,
        // about two seconds, rebuilding the list from the whole upload history on each pass.
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            events.clear();
            for (String upload : server.statisticsUploads()) {
                JSONObject body = new JSONObject(upload);
                // Only uploads whose x1 carries this app id count; the event name is the first
                // field of the first row of v.
                if ("STATAPP1".equals(body.optString("x1"))) {
                    events.add(body.getJSONArray("v").getJSONArray(0).getString(0));
                }
            }
            Thread.sleep(20);
        }
        assertTrue(events.toString(), events.contains("open_login_page"));
        assertTrue(events.toString(), events.contains("click_login_buton"));
        assertTrue(c_2.e().getRecords().contains("event \u83b7\u53d6token "));
    }
}
