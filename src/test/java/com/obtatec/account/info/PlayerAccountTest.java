/*
 * Exercises player accounts kept per game in the local account database, and the level upgrade
 * screen. AccountChangeActivity is opened with the game's app id; a login or switch finishes it
 * with RESULT_OK and a JSON "accountStatus" extra, which result() checks and parses.
 * BussinessActivity tasks then remove players for the game, and the DAO's records are read to
 * confirm each step. The upgrade tests build LevelUpgradeActivity with a current and a target
 * level and report which screen, if any, it starts before finishing.
 */
package com.obtatec.account.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.obtatec.account.R;
import com.obtatec.account.TestServer;
import com.obtatec.account.activity.AccountChangeActivity;
import com.obtatec.account.activity.BussinessActivity;
import com.obtatec.account.activity.LevelUpgradeActivity;
import com.obtatec.account.activity.BindMobileActivity;
import com.obtatec.account.activity.SetPasswordMacActivity;
import com.obtatec.account.sdk.core.db.DaoFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.AccountServer;

/** Player (GSP) accounts of a game, and the level upgrade prompt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerAccountTest {
    /**
     * One app id for every player in these tests, so the DAO queries below all look at the same
     * game.
     */
    private static final String GAME = "game77";

    private static AccountChangeActivity open() {
        Intent start = new Intent().putExtra("app_id", GAME);
        return Robolectric.buildActivity(AccountChangeActivity.class, start).setup().get();
    }

    private static JSONObject result(Activity a) throws Exception {
        // A finished screen with RESULT_OK is the only way a login or switch counts as done;
        // anything else fails here.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return new JSONObject(shadowOf(a).getResultIntent().getStringExtra("accountStatus"));
    }

    private static JSONObject loginPlayer(String tn, String password) throws Exception {
        AccountChangeActivity change = open();
        ((EditText) change.findViewById(R.id.tn_edittext_actv)).setText(tn);
        ((EditText) change.findViewById(R.id.password_edittext)).setText(password);
        change.findViewById(R.id.fill_width_login_button).performClick();
        TestServer.runStartedServices();
        return result(change);
    }

    @Test
    public void playersAreListedSwitchedAndDeleted() throws Exception {
        AccountServer server = TestServer.start();
        String u1 = server.addAccount("13977000021", null, "secret12").userId();
        String u2 = server.addAccount("13977000022", null, "secret34").userId();

        // A wrong password is refused and the screen stays.
        AccountChangeActivity wrong = open();
        ((EditText) wrong.findViewById(R.id.tn_edittext_actv)).setText("13977000021");
        ((EditText) wrong.findViewById(R.id.password_edittext)).setText("nope1234");
        wrong.findViewById(R.id.fill_width_login_button).performClick();
        TestServer.runStartedServices();
        assertTrue(!wrong.isFinishing());
        // After a refused login the password field is cleared, while the screen stays open.
        assertEquals("", ((EditText) wrong.findViewById(R.id.password_edittext)).getText().toString());

        JSONObject first = loginPlayer("13977000021", "secret12");
        assertEquals(u1, first.getString("user_id"));
        // The token handed back to the game must equal the one the server issued to this account
        // for GAME.
        assertEquals(server.account("13977000021").token(GAME), first.getJSONObject("token").getString("token"));
        JSONObject second = loginPlayer("13977000022", "secret34");
        assertEquals(u2, second.getString("user_id"));
        // The second login becomes the game's last player, replacing the first.
        assertEquals(u2, DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(GAME).getU());

        // The list offers both accounts; picking the first switches back to it (auto-login, no password).
        AccountChangeActivity change = open();
        TestServer.shot(change, "account_change");
        AutoCompleteTextView names = change.findViewById(R.id.tn_edittext_actv);
        ListAdapter list = names.getAdapter();
        assertEquals(2, list.getCount());
        // The adapter's order is not fixed here, so the test looks up which row holds the first
        // account.
        int pick = "13977000021".equals(list.getItem(0)) ? 0 : 1;
        // Calls the listener directly with null parent and view, so the switch code must not need
        // them.
        names.getOnItemClickListener().onItemClick(null, null, pick, pick);
        // The switch finishes off the main thread, so this polls up to 40 times over about four
        // seconds, idling the looper and running started services on each pass.
        for (int i = 0; i < 40 && !change.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            TestServer.runStartedServices();
        }
        JSONObject switched = result(change);
        assertEquals(u1, switched.getString("user_id"));
        assertEquals(u1, DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(GAME).getU());

        // Delete one player (220), then all of the game's players (216).
        Robolectric.buildActivity(BussinessActivity.class, new Intent().putExtra("task_id", BussinessActivity.LOGOUT_PLAYER_ACCOUNT)
                .putExtra("app_id", GAME).putExtra("u", u1)).setup();
        // Only the given u is removed; the other player of the same game stays.
        assertNull(DaoFactory.getAccountInfoMainDao().getPlayerInfo(u1, GAME));
        assertNotNull(DaoFactory.getAccountInfoMainDao().getPlayerInfo(u2, GAME));
        Robolectric.buildActivity(BussinessActivity.class, new Intent().putExtra("task_id", BussinessActivity.GSP_LOGIN_OUT)
                .putExtra("app_id", GAME)).setup();
        // Removing all players does not finish within setup, so the DAO is polled up to 40 times
        // at 50 ms, about two seconds.
        for (int i = 0; i < 40 && !DaoFactory.getAccountInfoMainDao().getPlayerInfos(GAME).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(DaoFactory.getAccountInfoMainDao().getPlayerInfos(GAME).isEmpty());
    }

    private static String upgrade(int current, int target) {
        Intent start = new Intent().putExtra("currentLevel", current).putExtra("targetLevel", target);
        LevelUpgradeActivity a = Robolectric.buildActivity(LevelUpgradeActivity.class, start).setup().get();
        // The upgrade screen decides during setup and finishes at once, so the only outcome is the
        // activity it started, or none.
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void levelUpgradeLeadsToSetPasswordOrBindMobile() throws Exception {
        AccountServer server = TestServer.start();
        // Level 25 without a phone number: bind one first.
        assertEquals(BindMobileActivity.class.getName(), upgrade(25, 30));
        assertEquals(SetPasswordMacActivity.class.getName(), upgrade(20, 30));
        // When the current level already meets the target, and for the pair 10 to 40, nothing is
        // started and the result is null.
        assertNull(upgrade(30, 30));
        assertNull(upgrade(10, 40));

        server.addAccount("13977000031", null, "secret12");
        server.setLevel("13977000031", 25);
        AccountInfoTest.login("13977000031", "secret12");
        // Once an account with this phone number is logged in, the same 25 to 30 request leads to
        // set password instead of bind mobile.
        assertEquals(SetPasswordMacActivity.class.getName(), upgrade(25, 30));
    }
}
