package com.obtatec.account.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.obtatec.account.R;
import com.obtatec.account.TestServer;
import com.obtatec.account.activity.AccountInfoActivity;
import com.obtatec.account.activity.AuthenticationActivity;
import com.obtatec.account.activity.PreChangeMobleActivity;
import com.obtatec.account.activity.PreSecuritySettingActivity;
import com.obtatec.account.activity.SetPasswordMacActivity;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.utils.RepeatClick;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.LoginHttpParVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubs.server.AccountServer;

/** The account info hub shows the logged-in account and reaches its next screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountInfoTest {

    /** The portrait files live at the app's fixed data path: leave none behind for other tests. */
    @After
    public void removePortraitFiles() {
        new File(AccountInfoActivity.PHONE_POTRAIT_PATH).delete();
        new File(AccountInfoActivity.CACHE_PHONE_POTRAIT_PATH).delete();
    }

    /** Logs in through the app's own login command, as LoginMainActivity does. */
    static void login(String tn, String password) {
        // Runs the same login command the login screen uses; the started service intents are then
        // run at once, so the account is logged in when this returns.
        CommandManager.login("LoginActivity", new LoginHttpParVo(null, null, null, password, tn));
        TestServer.runStartedServices();
    }

    /** Binds an SNS id to the account on the server's side (a MAC-identified bind request). */
    static void bindOnServer(String u, String path, String sid) throws Exception {
        // Goes to the server directly over HTTP, not through the app, so the bind exists only on
        // the server until the app fetches account info.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.url() + "/account/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The server takes the account from the MAC id in the Authorization header, here the user
        // id that addAccount returned.
        c.setRequestProperty("Authorization", "MAC id=\"" + u + "\"");
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The same id is sent as both sid and openid, and the access token is "t" followed by
            // it; for "wb77001" the token is "twb77001".
            out.write(("{\"sid\":\"" + sid + "\",\"openid\":\"" + sid + "\",\"access_token\":\"t" + sid + "\"}").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** The upload recompresses the picture: its colour comes back within a few steps. */
    static void assertNear(int expected, int actual) {
        // Each channel must differ by less than 8: red 200 read back as 195 passes, as 192 fails.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    static void pause() {
        // Moves the main looper's clock on by a second, far beyond the 800 ms repeat window, so
        // the next tap is not dropped.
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
        TestServer.shot(info, "account_info");
        // The phone number comes back masked, keeping the first three and last four digits:
        // 13977000001 becomes 139****0001.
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
        // The verification screen is built by hand from the started intent, since Robolectric does
        // not launch it.
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, verify).setup().get();
        ((EditText) auth.findViewById(R.id.password_et)).setText("secret12");
        auth.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
        assertTrue(auth.isFinishing());
        // Hands the verification screen's result code and intent back to the hub, as Android
        // would; the hub signs out and finishes only on this result.
        shadowOf(info).receiveResult(verify, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        assertEquals(AccountStatus.UNLOGIN, app.getStatus());
        assertTrue(info.isFinishing());
    }

    @Test
    public void withoutNetworkTheSnsRowsShowWhatIsKept() {
        AccountServer server = TestServer.start();
        server.addAccount("13977000004", null, "secret12");
        login("13977000004", "secret12");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network when the screen is built, neither SNS row should show its waiting
        // view.
        shadowOf(cm).setActiveNetworkInfo(null);
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertFalse(shown(info, R.id.wait_qq));
        assertFalse(shown(info, R.id.wait_weibo));
    }

    @Test
    public void levelTwentyAccountMustSetPasswordFirst() throws Exception {
        AccountServer server = TestServer.start();
        server.addAccount("13977000002", null, "secret12");
        // Level 20 makes the hub offer set password instead of change password, and hide the email
        // row.
        server.setLevel("13977000002", 20);
        login("13977000002", "secret12");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        TestServer.runStartedServices();
        assertTrue(shown(info, R.id.set_password_button));
        assertFalse(shown(info, R.id.reset_password_button));
        assertFalse(shown(info, R.id.email_info_ll));

        pause();
        info.findViewById(R.id.set_password_button).performClick();
        assertEquals(SetPasswordMacActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // Changing the phone needs a password first: the dialog leads to set password.
        pause();
        info.findViewById(R.id.account_ll_button).performClick();
        // The phone row opens a dialog rather than a screen, since this account has no password
        // yet.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(info.getString(R.string.alertdialog_changemobile_needsetpassword_message),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button posts its work to the main looper, so the looper is idled before
        // reading the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SetPasswordMacActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the item of the list dialog now showing. */
    static void chooseItem(int index) {
        // The newest dialog is the list dialog the last tap opened; its ListView is found by
        // searching the decor view.
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        // The index serves as position and as row id; idling lets the chosen item's work start its
        // activity.
        list.performItemClick(list.getChildAt(index), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View v) {
        // Depth-first from the given view, returning the first ListView found, or null if the tree
        // holds none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void portraitFromGalleryAndCameraIsCroppedUploadedAndShown() throws Exception {
        AccountServer server = TestServer.start();
        server.addAccount("13977000003", null, "secret12");
        // Deleting both portrait files before login makes the screen start with no portrait, so
        // the server-side null check below is meaningful.
        new File(AccountInfoActivity.PHONE_POTRAIT_PATH).delete();
        new File(AccountInfoActivity.CACHE_PHONE_POTRAIT_PATH).delete();
        login("13977000003", "secret12");
        // A gallery and a camera app are installed.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Both actions are registered with and without the image type, so the chooser finds the
        // fake app however the screen builds its query.
        for (String action : new String[] {Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = "photos";
            ri.activityInfo.name = "photos." + action;
            pm.addResolveInfoForIntent(new Intent(action).setType("image/*"), ri);
            pm.addResolveInfoForIntent(new Intent(action), ri);
        }
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        TestServer.runStartedServices();
        assertNull(server.account("13977000003").portrait());

        // Gallery: pick, crop (the crop answers with the bitmap), upload.
        pause();
        info.findViewById(R.id.mobile_img).performClick();
        // Item 0 of the portrait dialog is the gallery and item 1 the camera, as the actions
        // asserted after each choice show.
        chooseItem(0);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/1")));
        // A picked image goes on to a crop request on the same content uri before anything is
        // uploaded.
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals(Uri.parse("content://photos/1"), crop.getData());
        Bitmap picked = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.rgb(200, 40, 40));
        // Here the crop answers with the bitmap itself in the "data" extra; the upload then runs
        // as a started service.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        TestServer.runStartedServices();
        byte[] stored = server.account("13977000003").portrait();
        assertNotNull(stored);
        Bitmap onServer = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // Pixel (5,5) lies well inside the 120 by 120 picture, so only the colour is compared,
        // within the tolerance assertNear allows.
        assertNear(Color.rgb(200, 40, 40), onServer.getPixel(5, 5));
        Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.mobile_img)).getDrawable()).getBitmap();
        assertNear(Color.rgb(200, 40, 40), shown.getPixel(5, 5));
        TestServer.shot(info, "account_info_portrait");

        // Camera: capture, the vendor crop answers with a file path, upload.
        pause();
        info.findViewById(R.id.mobile_img).performClick();
        chooseItem(1);
        Intent capture = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture result carries no data, so the camera image is only reached through the crop
        // that follows.
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        crop = shadowOf(info).getNextStartedActivity();
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.png");
        Bitmap taken = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.rgb(30, 60, 200));
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            taken.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This crop answers with a file path in "gn_data" instead of a bitmap, and the screen must
        // read and upload that file.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("gn_data", cropped.getPath()));
        TestServer.runStartedServices();
        stored = server.account("13977000003").portrait();
        assertNear(Color.rgb(30, 60, 200), BitmapFactory.decodeByteArray(stored, 0, stored.length).getPixel(5, 5));

        // A new screen fetches the stored portrait from the server.
        new File(AccountInfoActivity.PHONE_POTRAIT_PATH).delete();
        AccountInfoActivity again = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        TestServer.runStartedServices();
        shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.mobile_img)).getDrawable()).getBitmap();
        assertNear(Color.rgb(30, 60, 200), shown.getPixel(5, 5));
    }
}
