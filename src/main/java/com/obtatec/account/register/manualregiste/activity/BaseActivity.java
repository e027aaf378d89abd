/*
 * Base for the account screens in this package. onCreate reads the lock-screen, channel and host
 * extras, sets a theme unless the subclass is a dialog and sets the subclass layout, then calls
 * initView, setListeners and processAfterCreate in that order. Each subclass registers mHandler
 * with HandlerManager under mActivityName; a last message held for that name is replayed at the
 * end of onCreate and on each resume, and the handler is removed on pause. Shared helpers cover a
 * click debounce, a delayed keyboard popup, bottom-docked placement and intents to the login and
 * reset-password screens.
 */
package com.obtatec.account.register.manualregiste.activity;

import amigoui.app.AmigoActionBar;
import amigoui.app.AmigoActivity;
import amigoui.widget.AmigoEditText;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.obtatec.account.R;
import com.obtatec.account.activity.LoginMainActivity;
import com.obtatec.account.activity.ResetPasswordActivity;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends AmigoActivity {
    protected AmigoActionBar mActionBar;
    protected String mActivityName;
    protected Handler mHandler;
    public static final int REQUEST_CODE_RESET_PASSWORD = 998;
    protected String appId;
    protected TimerTask mShowKeybordTask;
    protected Timer mTimer;
    protected String TAG = BaseActivity.class.getSimpleName();
    protected boolean mShowWhenLocked = false;
    /**
     * Starts as "" but onCreate replaces it with the channel extra, which is null when that extra
     * is absent.
     */
    protected String mChannelId = "";
    protected boolean mHost = true;

    public String getAppId() {
        return GNAccountSDKApplication.getInstance().getAppid();
    }

    protected void closeKeyboard(AmigoEditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    protected void toLoginActiity(Activity ctx, boolean needGetToken, String appId,
            int requestCode) {
        Intent i = new Intent(ctx, LoginMainActivity.class);
        i.putExtra("getToken", needGetToken);
        i.putExtra("app_id", appId);
        ctx.startActivityForResult(i, requestCode);
    }

    /**
     * Unlike the shorter overload, also passes tn and the current mChannelId to LoginMainActivity.
     */
    protected void toLoginActiity(Activity ctx, boolean needGetToken, String appId,
            int requestCode, String tn) {
        Intent i = new Intent(ctx, LoginMainActivity.class);
        i.putExtra("getToken", needGetToken);
        i.putExtra("app_id", appId);
        i.putExtra("tn", tn);
        i.putExtra("channel", mChannelId);
        ctx.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowWhenLocked = getIntent().getBooleanExtra("flag_show_when_locked",
                false);
        mChannelId = getIntent().getStringExtra("channel");
        mHost = getIntent().getBooleanExtra("host", true);
        // The theme has to be set before setContentView inflates the layout; dialog-style
        // subclasses keep the theme they were started with.
        if (!isDialogActivity()) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                setTheme(R.style.Theme_AndroidDevelopers_white);
            } else {
                setTheme(R.style.Theme_AndroidDevelopers_white_l);
            }
        }
        // Shows the window over the lock screen and turns the screen on when the caller asked for
        // it.
        if (mShowWhenLocked) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        setContentView(getContentView());
        if (needActionBar()) {
            initeActionBar();
        }
        initView();
        setListeners();
        processAfterCreate();
    }

    protected boolean needActionBar() {
        return true;
    }

    /**
     * Docks the window at the bottom with an 8 dp gap and locks the current orientation. In
     * portrait the width is the display width minus the gap on each side, e.g. 1080 px minus 2 ×
     * 24 px (8 dp at density 3) is 1032 px; in landscape it is the display height, with no gap
     * taken off.
     */
    public void setLocationBottom() {
        this.setFinishOnTouchOutside(false);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        int marginPx = CommonUtils.parsePxByDp(this, 8);
        if (isPortarit()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            lp.width = d.getWidth() - marginPx * 2;
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            lp.width = d.getHeight();
        }
        lp.gravity = Gravity.BOTTOM;
        lp.y = marginPx;
        this.getWindow().setAttributes(lp);
    }

    private void setNoTitle() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected String getTag() {
        return getActivityName();
    }

    protected abstract String getActivityName();

    @Override
    protected void onResume() {
        LogUtil.i(mActivityName, "onResume()");
        super.onResume();
        // The held message goes to mHandler before the handler is registered; nothing is sent
        // while mHandler is still null.
        Message msg = HandlerManager.getLastMessage(mActivityName);
        if (msg != null && mHandler != null) {
            mHandler.sendMessage(msg);
        }
        HandlerManager.addHandler(mActivityName, mHandler);
    }

    @Override
    protected void onPause() {
        LogUtil.e("onPause");
        // Undoes the registration made in onResume and processAfterCreate.
        HandlerManager.removeHandler(mActivityName);
        super.onPause();
    }

    protected abstract AmigoActivity getContext();

    protected void setListeners() {
        LogUtil.e("setListeners");
    }

    /**
     * Does the same replay and registration as onResume, so mHandler and mActivityName must be set
     * before onCreate reaches this call for it to take effect; an override that skips super skips
     * both.
     */
    protected void processAfterCreate() {
        LogUtil.e("processAfterCreate");
        mChannelId = getIntent().getStringExtra("channel");
        Message msg = HandlerManager.getLastMessage(mActivityName);
        if (msg != null && mHandler != null) {
            LogUtil.i("msg不是空:" + msg);
            mHandler.sendMessage(msg);
        }
        HandlerManager.addHandler(mActivityName, mHandler);
    }

    protected void initView() {
    }

    protected abstract int getContentView();

    /**
     * Called only when needActionBar is true; reaches the bar through the subclass's getContext.
     */
    private void initeActionBar() {
        mActionBar = getContext().getAmigoActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setTitle(getActionBarTitle());
    }

    protected Context getActivity() {
        return null;
    }

    protected String getActionBarTitle() {
        return getString(R.string.vip_info);
    }

    /**
     * The SDK app id goes under the extra key "a"; the for-result variant below always uses
     * request code 0.
     */
    protected void startActivityWithAppID(Intent i) {
        i.putExtra("a", getAppId());
        startActivity(i);
    }

    protected void startActivityForResultWithAppID(Intent i) {
        i.putExtra("a", getAppId());
        startActivityForResult(i, 0);
    }

    /**
     * Only an explicit landscape orientation gives false; undefined or square orientations count
     * as portrait.
     */
    public boolean isPortarit() {
        boolean portrait = true;
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait = false;
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        }
        return portrait;
    }

    /**
     * Stays -1 until an action is accepted, so the first check passes for any interval smaller
     * than the elapsed realtime.
     */
    private long lastActionTime = -1;

    /**
     * Only accepted calls move the mark, so a stream of rejected taps does not extend the wait.
     * With interval 800 and a mark at 1000 ms, a call at 1500 ms gives false and keeps the mark,
     * and one at 1801 ms gives true and moves it to 1801.
     */
    public boolean checkActionTime(long interval) {
        long currentTime = SystemClock.elapsedRealtime();
        boolean inInterval = currentTime - lastActionTime > interval;
        if (inInterval) {
            lastActionTime = currentTime;
        }
        return inInterval;
    }

    /**
     * The toggle runs 400 ms later on the timer's own thread, and that timer cancels itself once
     * done.
     */
    protected void showSoftKeyboard() {
        final Timer timer = new Timer();
        mShowKeybordTask = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                timer.cancel();
            }
        };
        // Every call makes a new Timer, which ends after its task runs. cancelSoftKeyboard can
        // stop only the most recent one before then.
        mTimer = timer;
        mTimer.schedule(mShowKeybordTask, 400);
    }

    protected void cancelSoftKeyboard() {
        // mTimer is assigned alongside mShowKeybordTask, so checking the task alone covers both.
        if (mShowKeybordTask != null) {
            mTimer.cancel();
            mShowKeybordTask.cancel();
        }
    }

    public boolean checkActionTime() {
        return checkActionTime(800);
    }

    protected boolean isDialogActivity() {
        return false;
    }

    /**
     * Opens the reset screen only when the network is connected. The result comes back to this
     * activity because the start goes through this one; the passed activity only serves as the
     * Intent context.
     */
    protected void gotoForgetPassword(Activity activity, int requestCode, String tn) {
        if (Utils.isNetworkConnected()) {
            resetPassword(activity, requestCode, tn);
        } else {
            Utils.handleNoNetWork();
        }
    }

    private void resetPassword(Activity activity, int requestCode, String tn) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra("tn", tn);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Same network check, but the reset screen is also started with flag_show_when_locked set to
     * true.
     */
    protected void gotoForgetPasswordShowWhenLocked(Activity activity, int requestCode, String tn) {
        if (Utils.isNetworkConnected()) {
            resetPasswordShowWhenLocked(activity, requestCode, tn);
        } else {
            Utils.handleNoNetWork();
        }
    }

    private void resetPasswordShowWhenLocked(Activity activity, int requestCode, String tn) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("flag_show_when_locked", true);
        startActivityForResult(intent, requestCode);
    }

}
