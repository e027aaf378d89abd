/*
 * Logs in through the login screen, then talks to PluginService's binder through a generated
 * IDataGhostService proxy, so every call is parcelled as if from another process. It checks the
 * single file the plugin reports, writes the account preferences into an XML backup, logs out, and
 * restores from that backup. The restore calls show that it returns true while logged in even for
 * a missing file, returns false while logged out for a missing file or an empty list, and from a
 * real backup brings back the logged-in account.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.EditText;

import com.android.internal.util.XmlUtils;
import com.obtatec.account.activity.LoginMainActivity;
import com.obtatec.account.plugin.PluginService;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.dataghost.plugin.aidl.IDataGhostService;
import com.obtatec.dataghost.plugin.vo.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Backing up and restoring the account through PluginService bound as IDataGhostService. */
@RunWith(RobolectricTestRunner.class)
public class PluginBackupTest {

    @Test
    public void fileListThenRestoreBringsTheAccountBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GNAccountSDKApplication mApp = GNAccountSDKApplication.getInstance();
        stubs.server.AccountServer server = TestServer.start();
        server.addAccount("13988800001", null, "pass1234");
        LoginMainActivity screen = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.username_edittext)).setText("13988800001");
        ((EditText) screen.findViewById(R.id.password_edittext)).setText("pass1234");
        screen.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
        String userId = server.account("13988800001").userId();
        assertEquals(userId, mApp.getUser_id());

        // The backup app binds from its own process: its calls go through the parcels (the proxy).
        final IBinder bound = Robolectric.buildService(PluginService.class).create().get().onBind(new Intent());
        // A plain Binder has no local interface, so asInterface returns the generated Proxy; its
        // transactions reach onTransact here, which forwards them to the real binder, so arguments
        // and results cross Parcels.
        IDataGhostService plugin = IDataGhostService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return bound.transact(code, data, reply, flags);
            }
        });
        assertFalse(plugin instanceof IDataGhostService.Stub);
        assertEquals(app.getString(R.string.app_name), plugin.getPluginInfo().getName());
        List<FileInfo> files = plugin.getFileInfo();
        assertEquals(1, files.size());
        // The expected path is built from the SDK's preference name, under the app's shared_prefs
        // directory.
        assertEquals("/data/data/com.obtatec.account/shared_prefs/" + GNAccountSDKApplication.getSpName() + ".xml",
                files.get(0).getPath());
        assertTrue(files.get(0).isFile());

        // What the backup app copies from that path: the account preferences file.
        SharedPreferences sp = app.getSharedPreferences(GNAccountSDKApplication.getSpName(), Context.MODE_PRIVATE);
        File backup = new File(app.getCacheDir(), "backup.xml");
        try (FileOutputStream out = new FileOutputStream(backup)) {
            // writeMapXml writes the map in the same XML format that SharedPreferences files use.
            XmlUtils.writeMapXml(sp.getAll(), out);
        }
        // Logged in, a restore keeps the current account.
        assertTrue(plugin.restore(Arrays.asList(new File(app.getCacheDir(), "none.xml").getPath()), 0));

        // After logout, neither a missing file nor an empty list may restore anything, and the
        // status stays UNLOGIN.
        AccountUtil.logoutMainAccount();
        assertEquals(AccountStatus.UNLOGIN, mApp.getStatus());
        assertFalse(plugin.restore(Arrays.asList(new File(app.getCacheDir(), "none.xml").getPath()), 0));
        assertFalse(plugin.restore(Collections.<String>emptyList(), 0));
        assertEquals(AccountStatus.UNLOGIN, mApp.getStatus());

        // Restoring the real backup must bring back LOGIN status, the same user id and username,
        // and the stored status value 1.
        assertTrue(plugin.restore(Arrays.asList(backup.getPath()), 0));
        assertEquals(AccountStatus.LOGIN, mApp.getStatus());
        assertEquals(userId, mApp.getUser_id());
        assertEquals("13988800001", mApp.getUsername());
        assertEquals(1, sp.getInt("status", 0));
    }
}
