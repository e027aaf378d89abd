/*
 * Checks GioneeAccount's read side: login state, user name, id, email and the main info row,
 * before and after a login made for a calling app through SdkTokenLoginTest.loginForCaller. A
 * second test sets and clears the fingerprint-bound flag and reads it back through both of its
 * getters.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.sdk.core.db.accountinfo.vo.AccountInfoMainRowEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AccountServer;

/** The SDK's queries through the provider the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class SdkAccountDataTest {

    @Test
    public void loginStateAndUserFromTheStoredAccount() {
        AccountServer server = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AccountServer.Account a = server.addAccount("13955500041", "sdk-data@example.com", "pass1234");
        GioneeAccount sdk = GioneeAccount.getInstance(app);

        // Before the login, every getter is null, even for the uid of an account that exists on
        // the server.
        assertFalse(sdk.isAccountLogin());
        assertNull(sdk.getUsername());
        assertNull(sdk.getUserId());
        assertNull(sdk.getEmailname());
        assertNull(sdk.getUserMainInfo(a.userId()));

        SdkTokenLoginTest.loginForCaller(app, "13955500041", "pass1234");
        assertTrue(sdk.isAccountLogin());
        assertEquals("13955500041", sdk.getUsername());
        assertEquals(a.userId(), sdk.getUserId());
        assertEquals("sdk-data@example.com", sdk.getEmailname());
        // The main row is looked up by uid, and its getU and getTn match the server account. An
        // unknown uid gives null.
        AccountInfoMainRowEntity main = sdk.getUserMainInfo(a.userId());
        assertEquals(a.userId(), main.getU());
        assertEquals("13955500041", main.getTn());
        assertNull(sdk.getUserMainInfo("no-such-uid"));
    }

    @Test
    public void fingerPrintFlagRoundTrip() {
        GioneeAccount sdk = GioneeAccount.getInstance(RuntimeEnvironment.getApplication());
        // isFingerPrintBinded and isFPBinded agree at every step of this round trip.
        assertFalse(sdk.isFingerPrintBinded());
        assertFalse(sdk.isFPBinded());
        sdk.setFingerPrintBinded();
        assertTrue(sdk.isFingerPrintBinded());
        assertTrue(sdk.isFPBinded());
        sdk.clearFingerPrintBindedStatus();
        assertFalse(sdk.isFingerPrintBinded());
        assertFalse(sdk.isFPBinded());
    }
}
