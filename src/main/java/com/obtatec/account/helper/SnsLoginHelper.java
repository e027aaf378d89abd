/*
 * Starts QQ or Weibo sign-in from two icon buttons and turns each SDK callback into a server login
 * request plus a shared progress dialog. A successful QQ or Weibo authorization passes its tokens
 * to CommandManager. The server's answer must come back through handleMessage, where codes 330/430
 * and 331/431 close the dialog and tell the listener of failure or success. The hosting activity
 * must forward onActivityResult so both SDKs and the bind-mobile flow receive their results.
 * mlogining is set when an authorization starts and cleared by each SDK callback.
 */
package com.obtatec.account.helper;

import amigoui.app.AmigoProgressDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obtatec.account.activity.LoginMainActivity;
import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.TimeFilter;
import com.obtatec.account.sdk.core.vo.httpParVo.LoginByTencentHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.LoginSinaWeiboHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONObject;

public class SnsLoginHelper {
    /**
     * True between starting an authorization and its SDK callback; a QQ onComplete clears it
     * before the server login, so it does not cover that request.
     */
    private boolean mlogining = false;
    private ImageView mSinall;
    private ImageView mQQll;
    private Tencent mTencent;
    private Weibo mWeibo;
    private SsoHandler mSsoHandler;
    private Activity mActivity;
    private String mActicityName;
    /**
     * Both filters are created on first use; QQ taps are gated with 3 * 1000, and Weibo cancel
     * callbacks with 350.
     */
    private TimeFilter QQLoginTimeFilter;
    private TimeFilter WeiBoCancelTimeFilter;
    private SnsLoginListener mSnsLoginListener;
    private AmigoProgressDialog snsLoginingDialog;

    /**
     * Looks up both icons in the activity immediately, so its layout must already be set. The
     * icons can only be hidden here: either a false isShowSns or a true
     * GNAccountSDKApplication.isOversea() hides them, and nothing shown restores them.
     */
    public SnsLoginHelper(Activity activity, String acticityName, boolean isShowSns,
            SnsLoginListener snsLoginListener) {
        mSinall = (ImageView) activity.findViewById(R.id.sina_ll);
        mQQll = (ImageView) activity.findViewById(R.id.qq_ll);
        if (!isShowSns) {
            mSinall.setVisibility(View.INVISIBLE);
            mQQll.setVisibility(View.INVISIBLE);
        }
        mActivity = activity;
        mActicityName = acticityName;
        mSnsLoginListener = snsLoginListener;
        setVisiable();
    }

    public boolean isLogining() {
        return mlogining;
    }

    private void setVisiable() {
        if (GNAccountSDKApplication.isOversea()) {
            mSinall.setVisibility(View.INVISIBLE);
            mQQll.setVisibility(View.INVISIBLE);
        }
    }

    public ImageView getSinall() {
        return mSinall;
    }

    public ImageView getQQll() {
        return mQQll;
    }

    /**
     * Builds a new Weibo instance and SsoHandler on each call; the handler is kept so
     * onActivityResult can pass results to authorizeCallBack.
     */
    public void loginSina() {
        if (Utils.isNetworkConnected()) {
            LogUtil.e("loginSinaWeibo()");
            mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "https://id.vendor.example/user/sina/auth.do");
            setmSsoHandler(new SsoHandler(mActivity, mWeibo));
            getmSsoHandler().authorize(new AuthDialogListener());
            mlogining = true;
        } else {
            Utils.handleNoNetWork();
        }
    }

    public SsoHandler getmSsoHandler() {
        return mSsoHandler;
    }

    public void setmSsoHandler(SsoHandler mSsoHandler) {
        this.mSsoHandler = mSsoHandler;
    }

    /**
     * 获取Tencent对象
     */
    public Tencent getTencent() {
        // Created once and reused, so onActivityResult reaches the same instance that started the
        // login.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
        }
        return mTencent;
    }

    /**
     * QQ登录
     */
    public void loginQQ() {
        if (Utils.isNetworkConnected()) {
            Tencent tencent = getTencent();
            // With a valid session, a tap only logs out and starts no login; a second tap then
            // begins a fresh one.
            if (!tencent.isSessionValid()) {
                if (QQLoginTimeFilter == null) {
                    QQLoginTimeFilter = new TimeFilter(3 * 1000);
                }
                // A tap that the filter rejects is only logged.
                if (!QQLoginTimeFilter.checkActionTime()) {
                    LogUtil.d("QQLogin 连续点击了");
                } else {
                    IUiListener listener = new IUiListener() {
                        @Override
                        public void onCancel() {
                            LogUtil.i("onCancel");
                            // Cancel and error both close the dialog, clear the flag and tell the
                            // listener, each with its own prompt.
                            switchWaitSns(false);
                            mlogining = false;
                            mSnsLoginListener.onLoginFail();
                            Utils.loginQQCancelPrompt(mActivity);
                        }

                        @Override
                        public void onComplete(JSONObject values) {
                            LogUtil.e("onComplete");
                            // mlogining is cleared first; getString throws when openid,
                            // access_token or expires_in is missing, and the catch then skips the
                            // dialog, so nothing shows progress for that attempt.
                            try {
                                mlogining = false;
                                startServiceToLoginByTencent(values);
                                switchWaitSns(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(UiError error) {
                            switchWaitSns(false);
                            mlogining = false;
                            mSnsLoginListener.onLoginFail();
                            Utils.bindQQFailPrompt(mActivity);
                            LogUtil.e("onError error=" + error.toString());

                        }
                    };
                    // Scope 'all' is passed to the SDK; mlogining is set only after login()
                    // returns, and the dialog stays hidden until onComplete.
                    tencent.login(mActivity, "all", listener);
                    mlogining = true;
                }
            } else {
                tencent.logout(mActivity);
            }
        } else {
            Utils.handleNoNetWork();
        }
    }
    
    /**
     * Unlike the Weibo path, which defaults missing values, a missing key here throws
     * JSONException to the caller.
     */
    private void startServiceToLoginByTencent(JSONObject jsonValues) throws Exception {
         CommandManager.loginByTencent(mActicityName,new LoginByTencentHttpParVo(jsonValues.getString("openid"),jsonValues.getString("access_token"), jsonValues.getString("expires_in")));
    }

    public void switchWaitSns(boolean isVisible) {
        if (isVisible) {
            showSnsLoginingDialog();
        } else {
            dismissQQLoginingDialog();
        }
    }

    /**
     * Shared with the Weibo listener's dialog methods, so switchWaitSns(false) dismisses the
     * dialog whichever path showed it.
     */
    private void dismissQQLoginingDialog() {
        if (snsLoginingDialog != null) {
            snsLoginingDialog.dismiss();
        }
    }

    /**
     * The dialog is built once and reused; with setCancelable(false), back and outside touches
     * don't cancel it, so the listener runs only if code calls cancel().
     */
    private void showSnsLoginingDialog() {
        if (snsLoginingDialog == null) {
            snsLoginingDialog = new AmigoProgressDialog(mActivity, 7);
        }
        snsLoginingDialog.setMessage(mActivity.getString(R.string.logining));
        snsLoginingDialog.setCancelable(false);
        snsLoginingDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                CommonUtils.dismissActivityDialog(mActivity);
            }
        });
        snsLoginingDialog.show();
    }
    
    /**
     * Always forwards to Tencent, creating it if needed; Weibo gets the result only after
     * loginSina has created a handler. The bind-mobile check runs independently, so one result can
     * reach several parties.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTencent().onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        } else {
            LogUtil.i("onActivityResult mSsoHandler=null");
        }
        if (LoginMainActivity.BIND_MOBILE_REQUEST_CODE == requestCode && GioneeAccount.BIND_MOBILE_SUCCESS == resultCode) {
            mSnsLoginListener.onBindPhoneSucess();
        }
    }

    /**
     * Weibo authorization callbacks; they share snsLoginingDialog and mlogining with the outer
     * class.
     */
    class AuthDialogListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            LogUtil.e("complete  uid=" + values.getString("uid"));
            mlogining = false;
            // Missing keys become empty strings rather than failing; the dialog opens after the
            // server request is issued.
            CommandManager.loginSinaWeibo(mActicityName,
                new LoginSinaWeiboHttpParVo(values.getString("uid", ""), values.getString("access_token", ""), values
                        .getString("refresh_token", ""), values.getString("expires_in", "")));
            switchWaitWeibo(true);
        }

        @Override
        public void onError(WeiboDialogError e) {
            LogUtil.e("onError = " + e);
            mSnsLoginListener.onLoginFail();
            switchWaitWeibo(false);
            mlogining = false;
            Toast.makeText(mActivity, mActivity.getString(R.string.bind_fail), Toast.LENGTH_LONG).show();
        }

        /**
         * 切换处于等待状态的UI
         * 
         * @param isVisible
         *            true 处于等待状态 false 取消等待状态
         */
        public void switchWaitWeibo(boolean isVisible) {
            if (isVisible) {
                showSnsLoginingDialog();
            } else {
                dismissWeiboLoginingDialog();
            }
        }

        private void dismissWeiboLoginingDialog() {
            if (snsLoginingDialog != null) {
                snsLoginingDialog.dismiss();
            }
        }

        /**
         * Same steps as the outer showSnsLoginingDialog and the same field, so both paths reuse
         * one dialog instance.
         */
        private void showSnsLoginingDialog() {
            if (snsLoginingDialog == null) {
                snsLoginingDialog = new AmigoProgressDialog(mActivity, 7);
            }
            snsLoginingDialog.setMessage(mActivity.getString(R.string.logining));
            snsLoginingDialog.setCancelable(false);
            snsLoginingDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    CommonUtils.dismissActivityDialog(mActivity);
                }
            });
            snsLoginingDialog.show();
        }

        @Override
        public void onCancel() {
            if (WeiBoCancelTimeFilter == null) {
                WeiBoCancelTimeFilter = new TimeFilter(350);
            }
            // When the filter rejects a repeated cancel, it is only logged and the listener is not
            // told again.
            if (!WeiBoCancelTimeFilter.checkActionTime()) {
                LogUtil.d("WEIBO  连续CANCELO了");
            } else {
                LogUtil.e("onCancel()");
                mSnsLoginListener.onLoginFail();
                switchWaitWeibo(false);
                mlogining = false;
                Toast.makeText(mActivity, mActivity.getString(R.string.qu_xiao_deng_lu), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Handled like onError: the listener is told of the failure, the dialog is dismissed, the
         * flag is cleared and a toast is shown.
         */
        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.e("onWeiboException() e=" + e);
            mSnsLoginListener.onLoginFail();
            mlogining = false;
            switchWaitWeibo(false);
            Toast.makeText(mActivity, mActivity.getString(R.string.bind_fail), Toast.LENGTH_LONG).show();
        }
    }

    public interface SnsLoginListener {
        void onLogin();

        void onLoginSuccess();

        void onLoginFail();
        
        void onBindPhoneSucess();
    }

    /**
     * Receives the server's answers to the login requests; the 'info' string, when present,
     * replaces the default toast text. Fail and success codes both close the shared dialog; other
     * codes are ignored.
     */
    public void handleMessage(Message msg) {
        LogUtil.i("handleMessage() msg.what=" + msg.what);
        int what = msg.what;
        switch (what) {
            case 330:
                LogUtil.i("LOGIN_SINA_WEIBO_FAIL");
                Bundle b = msg.getData();
                if (b.containsKey("info")) {
                    Toast.makeText(mActivity, b.getString("info"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, "weibo login fail", Toast.LENGTH_LONG).show();
                }
                switchWaitSns(false);
                mSnsLoginListener.onLoginFail();
                break;
            // Notifies the listener before dismissing, the reverse of 330; both end with the
            // dialog closed.
            case 430:
                mSnsLoginListener.onLoginFail();
                LogUtil.i("LOGIN_SINA_Tencent_FAIL");
                switchWaitSns(false);
                Bundle bundleTencent = msg.getData();
                if (bundleTencent.containsKey("info")) {
                    Toast.makeText(mActivity, bundleTencent.getString("info"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, "Tencent login fail", Toast.LENGTH_LONG).show();
                }
                break;
            case 431:
                LogUtil.i("LOGIN_SINA_TENCENT_SUCCESS");
                mSnsLoginListener.onLoginSuccess();
                switchWaitSns(false);
                break;
            case 331:
                LogUtil.i("LOGIN_SINA_WEIBO_SUCCESS");
                switchWaitSns(false);
                mSnsLoginListener.onLoginSuccess();
                break;
        }

    }

}
