/*
 * Drives AccountInfoActivity and LoginMainActivity under Robolectric against the local
 * AccountServer that TestServer starts, checking the weibo and qq rows on bind, unbind and
 * sign-in. The info-screen tests create an account and log in through AccountInfoTest.login before
 * building the activity. TestServer.runStartedServices then runs, so the services the screen
 * started have loaded the account's bind state. Clicks are followed by idle() so posted callbacks
 * have run before the asserts. Server-side binds are read back through
 * server.account(...).snsBinds().
 */
package com.obtatec.account.info;

import static com.obtatec.account.info.AccountInfoTest.bindOnServer;
import static com.obtatec.account.info.AccountInfoTest.login;
import static com.obtatec.account.info.AccountInfoTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.obtatec.account.R;
import com.obtatec.account.TestServer;
import com.obtatec.account.activity.AccountInfoActivity;
import com.obtatec.account.activity.LoginMainActivity;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountServer;

/** Weibo and QQ bind, unbind and sign-in through the sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SnsTest {


    /**
     * Runs every task queued on the main looper, so toasts and row changes posted by a click have
     * happened before the next assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindAnswersCancelAndTheRowsStayUsable() throws Exception {
        AccountServer server = TestServer.start();
        server.addAccount("13977000011", null, "secret12");
        login("13977000011", "secret12");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        TestServer.runStartedServices();

        // Two rounds show that a cancelled bind returns the weibo row to its clickable state: the
        // second click must give the same toast and hide wait_weibo again instead of leaving it
        // stuck from the first try.
        for (int round = 0; round < 2; round++) {
            AccountInfoTest.pause();
            info.findViewById(R.id.weibo_info_button).performClick();
            idle();
            // The cancel_bind toast, the bind action shown, the wait indicator hidden and the
            // description shown together mean the row reads as unbound again.
            assertEquals(info.getString(R.string.cancel_bind), ShadowToast.getTextOfLatestToast());
            assertTrue(shown(info, R.id.weibo_bind_action));
            assertFalse(shown(info, R.id.wait_weibo));
            assertTrue(shown(info, R.id.weibo_description));
        }
        // Cleared so the qq check below cannot pass on the toast left by the weibo rounds.
        ShadowToast.reset();
        AccountInfoTest.pause();
        info.findViewById(R.id.qq_info_button).performClick();
        idle();
        assertEquals(info.getString(R.string.cancel_bind), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(info, R.id.qq_bind_action));
        assertFalse(shown(info, R.id.wait_qq));
        // No cancelled attempt reached the server, so the bind map stays empty, and the SDK still
        // reports LOGIN, so a cancelled bind does not log the user out.
        assertTrue(server.account("13977000011").snsBinds().isEmpty());
        assertEquals(AccountStatus.LOGIN, GNAccountSDKApplication.getInstance().getStatus());
    }

    @Test
    public void accountsBoundOnTheServerAreUnbound() throws Exception {
        AccountServer server = TestServer.start();
        // Both binds are made on the server before login, so the screen can learn of them only
        // from what the started services fetch; the hidden descriptions show the rows drawn as
        // bound.
        String u = server.addAccount("13977000012", null, "secret12").userId();
        bindOnServer(u, "bindweibo.do", "wb77012");
        bindOnServer(u, "bindtencent.do", "qq77012");
        login("13977000012", "secret12");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        TestServer.runStartedServices();
        assertFalse(shown(info, R.id.weibo_description));
        assertFalse(shown(info, R.id.qq_description));

        info.findViewById(R.id.weibo_info_button).performClick();
        // For a bound row the click opens a confirm dialog instead of starting a bind; its message
        // names the service being dropped.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(info.getString(R.string.sync_weibo_nolonger), shadowOf(dialog).getMessage().toString());
        // Confirming sends the unbind; idle and runStartedServices let it complete before the
        // server map, the row and the SDK's weibo uid, now null, are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TestServer.runStartedServices();
        assertFalse(server.account("13977000012").snsBinds().containsKey("weibo"));
        assertTrue(shown(info, R.id.weibo_description));
        assertEquals(null, GNAccountSDKApplication.getInstance().getmSinaWeiboUid());

        AccountInfoTest.pause();
        info.findViewById(R.id.qq_info_button).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(info.getString(R.string.sync_QQ_nolonger), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TestServer.runStartedServices();
        // An empty map after the qq unbind also shows the earlier weibo unbind was not undone.
        assertTrue(server.account("13977000012").snsBinds().isEmpty());
        assertTrue(shown(info, R.id.qq_description));
    }

    @Test
    public void signInWithQqOrWeiboShowsTheStandInsAnswer() throws Exception {
        TestServer.start();
        // The isShowSNSLogin extra makes the screen offer third-party sign-in; clicking
        // other_login reveals third_part_ll, which holds qq_ll and sina_ll.
        Intent start = new Intent().putExtra("isShowSNSLogin", true);
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class, start).setup().get();
        login.findViewById(R.id.other_login).performClick();
        assertTrue(shown(login, R.id.third_part_ll));

        login.findViewById(R.id.qq_ll).performClick();
        idle();
        // Each attempt ends in the qu_xiao_deng_lu toast; the reset in between keeps the sina
        // check from passing on the qq toast.
        assertEquals(login.getString(R.string.qu_xiao_deng_lu), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        login.findViewById(R.id.sina_ll).performClick();
        idle();
        assertEquals(login.getString(R.string.qu_xiao_deng_lu), ShadowToast.getTextOfLatestToast());
        // No login, no bind-phone step; the screen takes a phone login again.
        assertEquals(AccountStatus.UNLOGIN, GNAccountSDKApplication.getInstance().getStatus());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // Both buttons stay enabled, so the cancelled attempts leave no busy state that would
        // block another login.
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
        assertTrue(login.findViewById(R.id.other_login).isEnabled());
    }
}
