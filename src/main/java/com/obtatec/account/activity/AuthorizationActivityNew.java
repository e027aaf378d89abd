/*
 * Shows a screen where the current user authorizes the calling app to log in, then returns an
 * account-status result to that app. onCreate reads the app id and lock-screen flag from the
 * intent and builds the views. It fills them with the masked username and the caller's label and
 * icon. Tapping the login button sends an auto-login request tagged with this activity's name, and
 * the handler installed as mHandler reacts to numbered replies: 110 asks for a token, and 120
 * builds the result intent and finishes. mIsWaiting is set when a request starts and cleared by
 * replies 10, 20 and 120; while it is set, Back does nothing.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoActionBar;
import amigoui.app.AmigoAlertDialog;
import amigoui.changecolors.ChameleonColorManager;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoProgressBar;
import amigoui.widget.AmigoTextView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.CurrentLoginAccount;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.StatisticsManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GSPAutoLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetTokenHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationActivityNew extends BaseActivity {
    private static final String USER_ID = "user_id";
    private static final String TAG = "AuthenticationActivity";
    /**
     * Result codes for the caller; onBack reports Authentication_CANCEL (4), while success reports
     * RESULT_OK with an intent built by getResultIntent.
     */
    public static final int Authentication_SUCCESS = 2;
    public static final int Authentication_FAIL = 3;
    public static final int Authentication_CANCEL = 4;
    private AmigoTextView mUsernameTv;
    private ImageView mCallingPackageIv;
    private AmigoButton mLoginBtn;
    private AmigoProgressBar mWaitPb;
    /**
     * True from startLogin until reply 10, 20 or 120 arrives; while true the login button is
     * disabled and onBack ignores Back.
     */
    private boolean mIsWaiting;
    private String mAppid;
    private AmigoAlertDialog loginDialog;
    private CountDownTimer mCountDownTime;
    private AmigoTextView mCallingPackageTv;
    /**
     * When set, the window may appear above the lock screen and wake the display.
     */
    private boolean mShowWhenLocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras and window flags are handled before super.onCreate, and so before initView
        // calls setContentView.
        mShowWhenLocked = getIntent().getBooleanExtra("flag_show_when_locked", false);
        LogUtil.e("mShowWhenLocked" + mShowWhenLocked);
        if (mShowWhenLocked) {
            // The two flags are distinct bits, so adding them gives the same mask as OR-ing them.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    + WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        mAppid = getIntent().getStringExtra("app_id");
        super.onCreate(savedInstanceState);
        initView();
        mHandler = new AuthenticationHandler();
        mActivityName = TAG;
        // The stored username is passed through getTn and then masked before it is displayed.
        mUsernameTv.setText(CommonUtils.getMaskedName(CommonUtils.getTn(GNAccountSDKApplication.getInstance()
                .getContext(), GNAccountSDKApplication.getInstance().getUsername())));
        DaoFactory.getAccountInfoMainDao().getPlayerInfo(
                GNAccountSDKApplication.getInstance().getUser_id(), mAppid);
        if (ChameleonColorManager.isNeedChangeColor()) {
            mCallingPackageTv.setTextColor(ChameleonColorManager.getContentColorPrimaryOnAppbar_T1());
        }
        // The header and body get separate drawables so the two halves together form one card with
        // rounded outer corners.
        findViewById(R.id.top_layout).setBackground(getTopDrawable());
        findViewById(R.id.below_layout).setBackground(getBelowDrawable());
        StatisticsManager.getInstance().addStatisticsByAuthorizationPage(mAppid);
    }

    /**
     * Uses the themed app-bar colour when colour changing is active, otherwise a fixed red; the
     * stroke width is 0, so borderRgb has no visible effect.
     */
    private GradientDrawable getTopDrawable() {
        int borderRgb;
        int backgroundRgb;
        if (ChameleonColorManager.isNeedChangeColor()) {
            borderRgb = ChameleonColorManager.getAppbarColor_A1();
            backgroundRgb = ChameleonColorManager.getAppbarColor_A1();
        } else {
            borderRgb = Color.parseColor("#e84c3d");
            backgroundRgb = Color.parseColor("#e84c3d");
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(backgroundRgb);
        // Rounded top corners only
        gd.setCornerRadii(new float[] { 15, 15, 15, 15, 0, 0, 0, 0 });
        gd.setStroke(0, borderRgb);
        return gd;
    }

    /**
     * Mirror of getTopDrawable: corner radii run top-left, top-right, bottom-right, bottom-left as
     * x,y pairs, so only the two bottom corners get radius 15.
     */
    private GradientDrawable getBelowDrawable() {
        int borderRgb;
        int backgroundRgb;
        if (ChameleonColorManager.isNeedChangeColor()) {
            borderRgb = ChameleonColorManager.getButtonBackgroudColor_B4();
            backgroundRgb = ChameleonColorManager.getButtonBackgroudColor_B4();
        } else {
            borderRgb = Color.parseColor("#FFFFFF");
            backgroundRgb = Color.parseColor("#FFFFFF");
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(backgroundRgb);
        gd.setCornerRadii(new float[] { 0, 0, 0, 0, 15, 15, 15, 15 });
        gd.setStroke(0, borderRgb);
        return gd;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any running countdown and restores the normal button label, so the animated
        // auto-login text does not stay on screen after the user leaves.
        if (mCountDownTime != null) {
            mCountDownTime.cancel();
            mLoginBtn.setText(R.string.authorization_and_login);
        }
    }

    @SuppressLint("NewApi")
    private void getCallingPackageInfo() {
        // getCallingPackage is non-null only when this activity was started for a result; a null
        // name or an unknown package throws inside the try, and the name and icon views then stay
        // as laid out.
        String callingPackageString = getCallingPackage();
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo info;
            info = pm.getApplicationInfo(callingPackageString, PackageManager.GET_META_DATA);
            String callingAppName = (String) pm.getApplicationLabel(info);
            Drawable iconDrawable = pm.getApplicationIcon(info);
            mCallingPackageIv.setBackground(iconDrawable);
            mCallingPackageTv.setText(callingAppName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addButtonOnActionBar() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the action-bar prompt; tapping it opens the account-change screen with the same
        // app id, and that screen's result is forwarded by onActivityResult.
        View v = inflater.inflate(R.layout.text_view, null);
        AmigoTextView actionBarPromptTv = (AmigoTextView) v.findViewById(R.id.gn_action_bar_prompt);
        v.findViewById(R.id.gn_action_bar_prompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AuthorizationActivityNew.this, AccountChangeActivity.class);
                i.putExtra("app_id", mAppid);
                startActivityForResult(i, 1);
            }
        });
        // The custom view is 100 dp wide, converted to pixels with the display density; at density
        // 3.0 that is 300 px, right-aligned and vertically centred.
        getAmigoActionBar().setCustomView(v,
                new AmigoActionBar.LayoutParams((int) (100.0F * getResources().getDisplayMetrics().density),
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        if (ChameleonColorManager.isNeedChangeColor()) {
            actionBarPromptTv.setTextColor(ChameleonColorManager.getContentColorPrimaryOnAppbar_T1());
        }

    }
    private void initView() {
        LogUtil.e(getCallingPackage());
        setContentView(R.layout.gn_account_authentication);
        Utils.initCommonActionBar(getAmigoActionBar(), R.string.amigo_account_login, this);
        addButtonOnActionBar();
        mUsernameTv = (AmigoTextView) findViewById(R.id.username_tv);
        mCallingPackageTv = (AmigoTextView) findViewById(R.id.calling_app_name);
        mCallingPackageIv = (ImageView) findViewById(R.id.calling_app_iv);
        mLoginBtn = (AmigoButton) findViewById(R.id.login_button);
        mWaitPb = (AmigoProgressBar) findViewById(ResourceUtil.getId("wait_pb"));
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a countdown cancels it first, so the timer cannot overwrite the
                // label while the request runs.
                if (mCountDownTime != null) {
                    mCountDownTime.cancel();
                    mLoginBtn.setText(R.string.authorization_and_login);
                }
                StatisticsManager.getInstance().clickLoginButon(mAppid);
                startLogin();
            }
        });
        getCallingPackageInfo();
    }

    /**
     * Without a network, only the no-network handler runs and nothing is sent; otherwise the
     * button is locked before the request so a second tap cannot send a duplicate.
     */
    private void startLogin() {
        if (Utils.isNetworkConnected()) {
            setWaitingState();
            mLoginBtn.setText(R.string.authorization_and_login);
            // The request carries the stored user id and pass key, plus the channel id held by the
            // base activity.
            GSPAutoLoginHttpParVo gspAutoLoginHttpParVo = new GSPAutoLoginHttpParVo(mAppid, GNAccountSDKApplication
                    .getInstance().getUser_id(), GNAccountSDKApplication.getInstance().getPass_key(), mChannelId);
            gspAutoLoginHttpParVo.setHost(false);
            CommandManager.gspAutoLogin(mActivityName, gspAutoLoginHttpParVo);
        } else {
            Utils.handleNoNetWork();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void setWaitingState() {
        setWaitingState("action");
        mWaitPb.setVisibility(View.VISIBLE);
    }

    private void setWaitingState(String action) {
        mIsWaiting = true;
        mLoginBtn.setEnabled(false);
    }

    private void removeWaitingState() {
        mIsWaiting = false;
        mLoginBtn.setEnabled(true);
        mWaitPb.setVisibility(View.GONE);
    }

    class CountDown extends CountDownTimer {
        private int count;

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // count starts as the number of whole intervals; CountDown(4000, 1000) gives 4.
            count = (int) (millisInFuture / countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Each tick decrements count first and then picks one, two or three dots from
                // count mod 4: with count starting at 4, ticks show ".", "..", "..." and then
                // leave the label unchanged when count reaches 0.
                count--;
                if (count % 4 == 3) {
                    mLoginBtn.setText(getString(R.string.will_auto_login) + ".");
                } else if (count % 4 == 2) {
                    mLoginBtn.setText(getString(R.string.will_auto_login) + "..");
                } else if (count % 4 == 1) {
                    mLoginBtn.setText(getString(R.string.will_auto_login) + "...");
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * Reads the "account" extra as JSON and returns its user_id, or null when the key is absent or
     * the text fails to parse as JSON.
     */
    private String getUserId(Intent intent) {
        String userId = null;
        try {
            final String accountInfo = intent.getStringExtra("account");
            LogUtil.i(TAG, "accountInfo = " + accountInfo);
            final JSONObject obj = new JSONObject(accountInfo);
            if (obj.has(USER_ID)) {
                userId = obj.getString(USER_ID);
            }
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        LogUtil.i("userId:=" + userId);
        return userId;
    }

    private void initeAuthenticationView(View layout) {

    }

    private void cancelLoginDialog() {
        if (loginDialog != null) {
            loginDialog.cancel();
        }
    }

    @Override
    public void onBack() {
        LogUtil.i(TAG, "onBack");
        // Back only cancels when no login or token request is pending; during a request the press
        // is swallowed so the reply can still be delivered.
        if (!mIsWaiting) {
            setResult(Authentication_CANCEL);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the account-change screen returns, including its result code and data, becomes
        // this activity's result; the request code is not checked.
        setResult(resultCode, data);
        finish();
    }

    class AuthenticationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what);
            int what = msg.what;
            String info;
            Bundle b = null;
            b = msg.getData();
            // Replies without an "info" string fall back to a generic error message for the toasts
            // below.
            if (b.getString("info") == null) {
                info = getResources().getString(R.string.unusual);
            } else {
                info = b.getString("info");
            }

            switch (what) {
                case 10:
                    removeWaitingState();
                    // Code 1011 from the server shows its own message and closes the screen; the
                    // break inside the if leaves the switch before the generic handling runs.
                    if (b.containsKey("r")) {
                        if (b.getInt("r") == 1011) {
                            mApp.showToast(getResources().getString(R.string.error_1011));
                            finish();
                            break;
                        }
                    }
                    // A wrong-account-or-password message from the server is shown as the
                    // password-error string instead.
                    if (getResources().getString(R.string.error_account_or_pwd).equals(info)) {
                        mApp.showToast(getResources().getString(R.string.error_pwd));

                    } else {
                        mApp.showToast(info);
                    }
                    break;
                case 20:
                    removeWaitingState();
                    mApp.showToast(info);
                    break;
                case 80:
                    // Unlike the other failure codes, 80 leaves the waiting state on, and it shows
                    // the raw info string, which may be null.
                    String failReason = b.getString("info");
                    Toast.makeText(getApplication(), failReason, Toast.LENGTH_SHORT).show();
                    break;
                case 110:
                    // Request a token for the calling app
                    CommandManager.getToken(mActivityName, new GetTokenHttpParVo(mAppid, null));
                    break;
                case 120:
                    removeWaitingState();
                    String token = b.getString("token");
                    // getResultIntent returns null when the user is not logged in, so the caller
                    // then receives RESULT_OK with no data.
                    setResult(RESULT_OK, getResultIntent(mAppid, token));
                    finish();
                    break;
                default:
                    LogUtil.e(TAG, "handleMessage() error");
            }
        }

        protected Intent getResultIntent(String appid, String token) {
            final String PLAYER_IN = "pid";
            final String ACCOUNT_STATUS = "accountStatus";
            final String STATUS = "status";
            final String USER_ID = "user_id";
            final String ACCOUNT_TYPE = "account_type";
            final String USER_NAME = "tel_no";
            final String NICK_NAME = "nick_name";
            final String PLAYER_NA = "player_na";
            LogUtil.i("getResultIntent()");
            // Collects the status, id and username from the application object, then sets the
            // account type string; only the second and third account kinds also supply a nickname.
            AccountStatus userStatus = mApp.getStatus();
            String userId = mApp.getUser_id();
            String username = mApp.getUsername();
            String nickName = null;
            String accountType = null;
            if (mApp.getmCurrentLoginAccount() != null) {
                switch (mApp.getmCurrentLoginAccount()) {
                    case GIONEE:
                        accountType = "gionee";
                        break;
                    case QQ:
                        accountType = "qq";
                        nickName = mApp.getTencentNickName();
                        break;
                    case WEIBO:
                        accountType = "weibo";
                        nickName = mApp.getmWeiboNickName();
                        break;
                    default:
                        LogUtil.e(mApp.getmCurrentLoginAccount());
                        break;
                }
            }
            PlayerInfoRowEntity playerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getPlayerInfo(userId, appid);

            Intent intent = null;
            if (AccountStatus.LOGIN == userStatus) {
                String accountStatus = "";
                // The JSON is assembled by hand: each value's closing quote is written by the next
                // segment's leading quote. For id 42 and name u, the text grows as
                // {"status":"login","user_id":"42","account_type":"qq, then ","tel_no":"u, and the
                // final "} closes it.
                accountStatus = "{\"" + STATUS + "\":\"login\",\"" + USER_ID + "\":\"" + userId + "\",\"" + ACCOUNT_TYPE + "\":\""
                        + accountType;
                if (username != null) {
                    accountStatus += "\",\"" + USER_NAME + "\":\"" + escapeJsonValue(username);
                }
                // The nick_name field is added for every account kind except the first, even when
                // the nickname is null, which escapeJsonValue writes as null.
                if (CurrentLoginAccount.GIONEE != mApp.getmCurrentLoginAccount()) {
                    accountStatus += "\",\"" + NICK_NAME + "\":\"" + escapeJsonValue(nickName);
                }
                if (playerInfoRowEntity != null) {
                    accountStatus += "\",\"" + PLAYER_IN + "\":\"" + playerInfoRowEntity.getPid() + "\",\"" + PLAYER_NA + "\":\""
                            + escapeJsonValue(playerInfoRowEntity.getNa());
                }
                if (token != null) {
                    // The token is inserted without quotes, so it enters the JSON as whatever
                    // literal it already is; a token of {"t":1} yields ..."token":{"t":1}}.
                    accountStatus += "\",\"" + "token" + "\":" + token + "}";
                } else {
                    accountStatus += "\"}";
                }
                intent = new Intent();
                intent.putExtra(ACCOUNT_STATUS, accountStatus);
                LogUtil.i(ACCOUNT_STATUS + " set, token present = " + (token != null));
            } else {
                intent = null;
            }
            return intent;
        }
    }

    /**
     * Escapes a value for use inside a JSON string: JSONObject.quote adds quotes and escapes, and
     * the substring strips them off again. For a"b the quote is "a\"b" and the result is a\"b; a
     * null value becomes the text null.
     */
    static String escapeJsonValue(Object value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

}
