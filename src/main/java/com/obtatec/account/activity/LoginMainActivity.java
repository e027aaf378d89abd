/*
 * Runs the login screen, which offers login by account number or email with a password, and
 * optional third-party login through QQ or Sina. initeView builds the country helper, the account
 * helper and the third-party helper from intent extras, and their listener callbacks switch the
 * screen between a waiting state and an idle state. After a third-party login succeeds, the screen
 * either logs in automatically through the account helper when the application reports a bound
 * phone, or opens BindMobileActivity so a phone can be bound. Activity results go to all three
 * helpers, and handler messages go to the account and third-party helpers.
 */
package com.obtatec.account.activity;

import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoProgressBar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.obtatec.account.R;
import com.obtatec.account.helper.CountryHelper;
import com.obtatec.account.helper.SnsLoginHelper;
import com.obtatec.account.helper.SnsLoginHelper.SnsLoginListener;
import com.obtatec.account.helper.TnEmailLoginHelper;
import com.obtatec.account.helper.TnEmailLoginHelper.LoginListener;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.StatisticsManager;
import com.obtatec.account.sdk.core.utils.InputHelper;
import com.obtatec.account.sdk.core.utils.PassKeyUtil;
import com.obtatec.account.sdk.core.vo.UserCacheInfo;

public class LoginMainActivity extends BaseActivity implements OnClickListener{
    private static final String TAG = "LoginActivity";
    private CountryHelper mCountryHelper;
    private SnsLoginHelper mSnsLoginHelper;
    private TnEmailLoginHelper tnEmailLoginHelper;
    /**
     * Read from the "tn_editerable" extra and passed to both the country helper and the account
     * helper.
     */
    private boolean mIsTnEditerAble = true;
    private boolean mIsShowSns = true;
    private LinearLayout mSNSLayout;
    private AmigoButton mLoginBtn, mForgetPasswordBt, mOtherBt;
    private AmigoProgressBar mLoginWaitPb;
    /**
     * True from setWaitingState until removeWaitingState. onResume reads it so the keyboard does
     * not pop up over a login that is still running.
     */
    private boolean mWaiting = false;
    /**
     * Request code for BindMobileActivity. Its result is not handled here but goes through
     * onActivityResult to the helpers.
     */
    public static final int BIND_MOBILE_REQUEST_CODE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initeView() {
        super.initeView();
        Utils.initCommonActionBar(getAmigoActionBar(), R.string.login, this);
        // Both extras default to true, so the number field stays editable and third-party login
        // stays offered unless the caller turns them off.
        mIsTnEditerAble = getIntent().getBooleanExtra("tn_editerable", true);
        mIsShowSns = getIntent().getBooleanExtra("isShowSNSLogin", true);
        //注意顺序，在TnEamilLoginHelper之前
        mCountryHelper = new CountryHelper(this, getIntent().getStringExtra("tn"), mIsTnEditerAble);
        // The account helper receives the prefilled "tn", the "app_id", the "getToken" flag
        // (default false), the "host" flag (default true), the calling package and the channel.
        // Each callback posts its view changes through runOnUiThread, so views are only touched on
        // the main thread.
        tnEmailLoginHelper = new TnEmailLoginHelper(getIntent().getStringExtra("tn"), getIntent()
                .getStringExtra("app_id"), LoginMainActivity.TAG, this, getIntent().getBooleanExtra(
                "getToken", false), mIsTnEditerAble, getIntent().getBooleanExtra("host", true),
                mCallingPackageName, new LoginListener() {

                    @Override
                    public void onStartLogin() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setWaitingState();
                                mLoginWaitPb.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onLoginEnd() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                removeWaitingState();
                                mLoginWaitPb.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                }, mChannelId);
        mSnsLoginHelper = new SnsLoginHelper(this, TAG, mIsShowSns, new SnsLoginListener() {

            @Override
            public void onLoginSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeWaitingState();
                        if (GNAccountSDKApplication.getInstance().isBindPhone()) {
                            // The bound-phone path logs in again with the application's user id,
                            // encoding its pass key first.
                            tnEmailLoginHelper.autoLogin(GNAccountSDKApplication.getInstance().getUser_id(), PassKeyUtil.encodePasskey(GNAccountSDKApplication
                                    .getInstance().getPass_key()));
                        } else {
                            // Without a bound phone, the cached u and pk are handed to
                            // BindMobileActivity, and the result comes back with
                            // BIND_MOBILE_REQUEST_CODE.
                            bindMobileAccount(UserCacheInfo.getInstance().getU(), UserCacheInfo.getInstance().getPk());
                        }
                    }
                });
            }

            @Override
            public void onLoginFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeWaitingState();
                        showSoftKeyboard();
                    }
                });
            }

            @Override
            public void onLogin() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setWaitingState();
                    }
                });
            }

            //sns后绑定成功之后的回掉监听
            @Override
            public void onBindPhoneSucess() {
                // Once binding succeeds, login runs with the cached tn and pt, and null is passed
                // as the third argument.
                tnEmailLoginHelper.login(UserCacheInfo.getInstance().getTn(), UserCacheInfo.getInstance().getPt(), null);
            }
        });
        mLoginBtn = (AmigoButton) findViewById(R.id.login_button);
        mOtherBt = (AmigoButton) findViewById(R.id.other_login);
        mForgetPasswordBt = (AmigoButton) findViewById(R.id.forget_password_textview);
        mLoginWaitPb = (AmigoProgressBar) findViewById(R.id.login_wait_pb);
        mSNSLayout = (LinearLayout) findViewById(R.id.third_part_ll);
        // The third-party row and the "other" button are hidden when the caller disables
        // third-party login or the app runs in oversea mode. INVISIBLE still keeps their space in
        // the layout.
        if (!mIsShowSns || GNAccountSDKApplication.isOversea()) {
            mSNSLayout.setVisibility(View.INVISIBLE);
            mOtherBt.setVisibility(View.INVISIBLE);
        }
        // Messages sent to this handler reach both helpers through LoginHandler.
        mHandler = new LoginHandler();
        mActivityName = TAG;
        // The intent can only be handled after the helper's views have been found and built above.
        tnEmailLoginHelper.handleIntent(getIntent());
        // The login button is handed to InputHelper together with the helper's number, password
        // and auth-code fields, so this call has to follow the helper's construction.
        InputHelper.handleSubmitButton(mLoginBtn, tnEmailLoginHelper.getTnEditext(), tnEmailLoginHelper.getPasswordEditext(),
        		tnEmailLoginHelper.getAuthCodeEditext());
        StatisticsManager.getInstance().addStatisticsByopenLoginPage(getIntent().getStringExtra("app_id"));
    }

    /**
     * Disables the login, forget-password and other-login buttons and puts the account helper into
     * its waiting state. It is triggered by onStartLogin and by the third-party onLogin.
     */
    public void setWaitingState() {
        mWaiting = true;
        mLoginBtn.setEnabled(false);
        mForgetPasswordBt.setEnabled(false);
        mOtherBt.setEnabled(false);
        tnEmailLoginHelper.setWaitState();
    }

    /**
     * Undoes setWaitingState. It is called when login ends, and when third-party login succeeds or
     * fails.
     */
    public void removeWaitingState() {
        mWaiting = false;
        mLoginBtn.setEnabled(true);
        mForgetPasswordBt.setEnabled(true);
        mOtherBt.setEnabled(true);
        tnEmailLoginHelper.removeWaitingState();
    }

    /**
     * Starts BindMobileActivity with the third-party account's u and pk as extras and waits for
     * its result.
     */
    private void bindMobileAccount(String u, String pk) {
        Intent bindMobileIntent = new Intent(LoginMainActivity.this, BindMobileActivity.class);
        bindMobileIntent.putExtra("u", u);
        bindMobileIntent.putExtra("pk", pk);
        startActivityForResult(bindMobileIntent, BIND_MOBILE_REQUEST_CODE);
    }

    @Override
    protected void setListeners() {
        mSnsLoginHelper.getQQll().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSnsLoginHelper.loginQQ();
            }
        });
        mSnsLoginHelper.getSinall().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSnsLoginHelper.loginSina();
            }
        });
        mLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login uses the country calling number currently selected in the country
                // helper.
                tnEmailLoginHelper.login(mCountryHelper.getCountryNumber());
            }
        });
        mForgetPasswordBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mShowWhenLocked){
                    // The lock-screen variant is used when the activity is shown over the lock
                    // screen. Both variants use the reset request code.
                    gotoForgetPasswordShowWhenLocked(LoginMainActivity.this, REQUEST_CODE_RESET_PASSWORD, "");
                }else{
                    gotoForgetPassword(LoginMainActivity.this, REQUEST_CODE_RESET_PASSWORD, "");
                }
            }
        });
        mOtherBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE removes the button for good, and showMoreLoginAnimation then reveals the
                // third-party row in its place.
                mOtherBt.setVisibility(View.GONE);
                showMoreLoginAnimation();
            }
        });
    }

    /**
     * The row must be made visible before the slide-in animation is attached, or nothing would be
     * seen animating.
     */
    private void showMoreLoginAnimation() {
    	mSNSLayout.setVisibility(View.VISIBLE);
        Animation downInAnimation = AnimationUtils.loadAnimation(LoginMainActivity.this, R.anim.push_right_in);
        mSNSLayout.setAnimation(downInAnimation);
    }

    /**
     * 登录进行中时不弹出输入法，onPause()中隐藏输入法
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is shown only when neither the account login is waiting nor a third-party
        // login is in progress.
        if (!mWaiting) {
            if(!mSnsLoginHelper.isLogining()) {
                showSoftKeyboard();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden on every pause, which pairs with onResume showing it again.
        cancelSoftKeyboard();
    }

    /**
     * Clicks on individual views are handled by the listeners attached in setListeners.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the account helper first, then to the country helper, then to
        // the third-party helper.
        tnEmailLoginHelper.onActivityResult(requestCode, resultCode, data);
        mCountryHelper.onResultString(requestCode, resultCode, data);
        mSnsLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.oversea_login_activity);
    }

    /**
     * Fans each message out to the account helper and then to the third-party helper.
     */
    class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            tnEmailLoginHelper.handleMessage(msg);
            mSnsLoginHelper.handleMessage(msg);
        }
    }

}
