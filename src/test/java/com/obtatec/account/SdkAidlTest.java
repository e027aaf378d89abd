/*
 * Binds AccountService as another app would, by the GNAccountInterface action, and checks the AIDL
 * answers against the stub server before and after a login. bind resolves the service from the
 * manifest and creates it with Robolectric. It then registers the service's binder, so bindService
 * hands it to a ServiceConnection once the main looper idles. Most answers are JSON strings with a
 * status field.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;

import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.guide.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AccountServer;

/** The AIDL another app binds on AccountService. */
@RunWith(RobolectricTestRunner.class)
public class SdkAidlTest {

    /** Binds AccountService by the GNAccountInterface action, as a caller does, and takes its interface. */
    static GNAccountInterface bind(Application app) {
        // The action is the interface's full class name. setPackage confines resolution to this
        // app's own manifest.
        Intent intent = new Intent(GNAccountInterface.class.getName()).setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().resolveService(intent, 0);
        assertNotNull("the manifest serves the GNAccountInterface action", found);
        assertEquals(AccountService.class.getName(), found.serviceInfo.name);
        // Robolectric does not create a bound service by itself. The binder from onBind is
        // registered for this exact intent, so bindService connects to it.
        AccountService service = Robolectric.buildService(AccountService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AccountService.class), service.onBind(intent));
        // A one-element array lets the anonymous connection hand the interface out.
        final GNAccountInterface[] bound = new GNAccountInterface[1];
        app.bindService(intent, new android.content.ServiceConnection() {
            public void onServiceConnected(ComponentName name, android.os.IBinder binder) {
                bound[0] = GNAccountInterface.Stub.asInterface(binder);
            }
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected runs on the main looper. Without this idle, bound[0] would still be
        // null on return.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Robolectric records the bind among the started services; it was served above.
        shadowOf(app).clearStartedServices();
        return bound[0];
    }

    @Test
    public void aidlCallsAnswerFromTheAccount() throws Exception {
        AccountServer server = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AccountServer.Account a = server.addAccount("13955500021", null, "pass1234");
        GNAccountInterface aidl = bind(app);

        // Logged out, getInfo, getAccountStatus and getBaiduPcsToken all report "unlogin", and
        // hasAccountInfo is false.
        assertEquals("unlogin", new JSONObject(aidl.getInfo("app-aidl")).getString("status"));
        assertEquals("unlogin", new JSONObject(aidl.getAccountStatus()).getString("status"));
        assertFalse(aidl.hasAccountInfo());
        assertEquals("unlogin", new JSONObject(aidl.getBaiduPcsToken("app-aidl", null)).getString("status"));

        SdkTokenLoginTest.loginForCaller(app, "13955500021", "pass1234");

        JSONObject info = new JSONObject(aidl.getInfo("app-aidl"));
        assertEquals(a.userId(), info.getString("user_id"));
        assertEquals("13955500021", info.getString("tel_no"));
        // Each app gets its own token, the one the server issued for the app id in the AES body.
        assertEquals(info.toString(), server.account("13955500021").token("app-aidl"), info.getJSONObject("token").getString("token"));
        // A second app id gets its own token, which differs from the first.
        String other = new JSONObject(aidl.getInfo("app-aidl-2")).getJSONObject("token").getString("token");
        assertEquals(server.account("13955500021").token("app-aidl-2"), other);
        assertNotEquals(info.getJSONObject("token").getString("token"), other);
        JSONObject status = new JSONObject(aidl.getAccountStatus());
        assertEquals("login", status.getString("status"));
        assertEquals(a.userId(), status.getString("user_id"));
        assertEquals(a.userId(), aidl.getUserId());
        assertTrue(aidl.hasAccountInfo());
        // No Weibo bound: the server has no token for it.
        assertEquals("unBind", new JSONObject(aidl.getWeiboAccessToken("")).getString("status"));

        // The Baidu PCS token comes from the account server; a token reported invalid is replaced.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000021");
        String first = new JSONObject(aidl.getBaiduPcsToken("app-aidl", null)).getString("access_token");
        // Passing the first token back as the second argument reports it invalid, and the answer
        // carries a new one.
        String second = new JSONObject(aidl.getBaiduPcsToken("app-aidl", first)).getString("access_token");
        assertNotEquals(first, second);

        aidl.dataStatistics("stat_sdk_test");
        aidl.dataStatistics("stat_sdk_test");
        // Each dataStatistics call adds one to a long stored under the event name in the GNACCOUNT
        // preferences, so two calls give 2.
        assertEquals(2L, app.getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE).getLong("stat_sdk_test", 0));
    }
}
