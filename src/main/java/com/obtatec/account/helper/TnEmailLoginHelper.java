/*
 * Runs an account-and-password login form. It binds the activity's username, password and
 * verification-code views, checks the input, and sends one of several login requests through
 * CommandManager, choosing by whether an app id is set and whether the account is an email.
 * Replies come back as Messages to handleMessage. That method re-enables the inputs, shows errors,
 * shows or hides the code picture, may request a token, and finishes the activity with a result
 * intent. The code id and type the server returns are kept in fields and sent with later login and
 * refresh requests. The hosting activity must pass its messages, activity results and intents to
 * the matching public methods.
 */
package com.obtatec.account.helper;

import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;
import amigoui.widget.AmigoTextView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtatec.account.activity.BaseActivity;
import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.inferface.CheckGvCodeInterface;
import com.obtatec.account.sdk.core.inferface.impl.CommonCheckGvCode;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.StatisticsManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.PassKeyUtil;
import com.obtatec.account.sdk.core.utils.ToastEnumUtil;
import com.obtatec.account.sdk.core.vo.UserCacheInfo;
import com.obtatec.account.sdk.core.vo.httpParVo.RefreshGVCHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.GSPLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.LoginEmailHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.LoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.AutoLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GSPAutoLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetTokenHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

public class TnEmailLoginHelper {
    
    private String mAppid;
    private ImageView mAuthCodeIv;
    private AmigoEditText mAuthCodeInputEt;
    private AmigoEditText mPasswordEt;
    private AmigoEditText mUsernameEt;
    /**
     * When true, a successful login (message 110) sends a token request, and the activity finishes
     * only on the token reply (message 120).
     */
    private boolean mNeedGetToken = false;
    /**
     * Verification type taken from a failure reply that carries "vty". While null, every request
     * sends "vtext" instead.
     */
    private String mVty;
    /**
     * Id of the code picture now shown, set from message 180. login(countryNumber) clears it after
     * sending, so each picture id goes with only one form login.
     */
    private String mVid;
    private Activity mCtx;
    private String mActivityName;
    private boolean mIsTnEditerAble;
    private LoginListener mLoginListener;
    private AmigoProgressBar mAuthCodePb;
    private AmigoTextView mRefreshGVCTv;
    /**
     * Built on success. It is returned either right away or later, when request 3005 comes back in
     * onActivityResult.
     */
    private Intent mResultIntent;
    private String mCallingPackageName = "";
    private RelativeLayout mAuthCodeLayout;
    private boolean mHost;
    private String mChannelId = "";
    
    /**
     * Decides whether the code input lets a form login go ahead. A false result stops
     * login(countryNumber).
     */
    private CheckGvCodeInterface mCheckGvCodeInterface = new CommonCheckGvCode();
    
    
    /**
     * onStartLogin runs before each request is sent. onLoginEnd runs on replies 10 and 20 and on
     * completed success.
     */
    public interface LoginListener {
        public void onLoginEnd();

        public void onStartLogin();
    }

    
    /**
     * Every constructor delegates to init. This one passes a null calling package and an empty
     * channel id.
     */
    public TnEmailLoginHelper(String tn, String appid, String activityName, Activity ctx, boolean needGetToken,
            boolean isTnEditerAble, boolean isHost, LoginListener loginListener) {
        init(tn, appid, activityName, ctx, needGetToken, isTnEditerAble, isHost, null, loginListener, "");
    }

    
    public TnEmailLoginHelper(String tn, String appid, String activityName, Activity ctx, boolean needGetToken,
            boolean isTnEditerAble, boolean isHost, String callingPackageName, LoginListener loginListener) {
        init(tn, appid, activityName, ctx, needGetToken, isTnEditerAble, isHost,callingPackageName, loginListener, "");
    }
    
    public TnEmailLoginHelper(String tn, String appid, String activityName, Activity ctx, boolean needGetToken,
            boolean isTnEditerAble, boolean isHost, String callingPackageName, LoginListener loginListener, String channelId) {
        init(tn, appid, activityName, ctx, needGetToken, isTnEditerAble, isHost,callingPackageName, loginListener, channelId);
    }
    
    /**
     * The activity's layout must already hold all the looked-up ids, because the views are used
     * right away. The code input starts INVISIBLE until a picture arrives.
     */
    private void init(String tn, String appid, String activityName,
            Activity ctx, boolean needGetToken, boolean isTnEditerAble, boolean isHost,String callingPackageName,
            LoginListener loginListener, String channelId) {
        mChannelId = channelId;
        mCallingPackageName = callingPackageName;
        mCtx = ctx;
        mIsTnEditerAble = isTnEditerAble;
        mNeedGetToken = needGetToken;
        mActivityName = activityName;
        mUsernameEt = (AmigoEditText) ctx.findViewById(R.id.username_edittext);
        mPasswordEt = (AmigoEditText) ctx.findViewById(R.id.password_edittext);
        Utils.setPasswordEtRawInputType(mPasswordEt);
        mAuthCodeInputEt = (AmigoEditText) ctx.findViewById(R.id.auth_code_input_et);
        mAuthCodeInputEt.setVisibility(View.INVISIBLE);
        mAuthCodeLayout = (RelativeLayout) ctx.findViewById(R.id.auth_code_layout);
        mAuthCodePb = (AmigoProgressBar) ctx.findViewById(R.id.auth_code_pb);
        mAuthCodeIv = (ImageView) ctx.findViewById(R.id.auth_code_iv);
        mRefreshGVCTv = (AmigoTextView) ctx.findViewById(R.id.auth_code_change_tv);
        
        mAppid = appid;
        mLoginListener = loginListener;
        mHost = isHost;
        
        // A stored "oldUsername" fills the field first, and a non-empty tn then overrides it.
        // Either one moves focus to the password field.
        String oldUsername = GNAccountSDKApplication.getSp().getString("oldUsername", "");
        if (!TextUtils.isEmpty(oldUsername)) {
            mUsernameEt.setText(CommonUtils.getTn(ctx, oldUsername));
            mPasswordEt.requestFocus();
        }
        
        if (!TextUtils.isEmpty(tn)) {
            mUsernameEt.setText(CommonUtils.getTn(ctx, tn));
            mPasswordEt.requestFocus();
        }
        // A locked field keeps whatever value was prefilled above.
        if (!mIsTnEditerAble) {
            mUsernameEt.setEnabled(false);
        }
        
        // The progress bar shows in place of the picture until the refreshed picture arrives as
        // message 180.
        mRefreshGVCTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gettingAuthPic();
                refreshGvc();
            }
            
        });
    }
    
    private void refreshGvc() {
        // Asks for the type the server sent last, or "vtext" when none was sent.
        CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo(mVty == null ? "vtext" : mVty));
    }


    
    public void login(String countryNumber) {
        String accounts = mUsernameEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString();
        String gvCode_text = mAuthCodeInputEt.getText().toString();
        // checkUsername fails only on empty text, so any non-empty account passes. Empty text
        // stops here with an error on the field unless CommonUtils.checkEmail accepts it.
        if (!checkUsername(accounts) && !CommonUtils.checkEmail(accounts)) {
            return;
        }

        if (!checkPassword(password)) {
            return;
        }
        
        if (!mCheckGvCodeInterface.checkGvCode(mCtx.getApplicationContext(), mAuthCodeLayout, mAuthCodeInputEt)) {
            return;
        }
        
        // All local checks run before the network check, so input errors show even when offline.
        if (!Utils.isNetworkConnected()) {
            Utils.handleNoNetWork();
            return;
        }
        // The trimmed country number is prefixed as plain text. For example, " 86 " and
        // "13800000000" give "8613800000000".
        login(countryNumber.trim() + accounts, password, gvCode_text);
        mVid = null;
    }

    
    /**
     * Also used without a code (null) by onActivityResult and handleIntent. A null account or
     * password returns before the listener is told anything.
     */
    public void login(String accounts, String password, String gvCode_text) {
        if (accounts == null || password == null) {
            return;
        }
        mLoginListener.onStartLogin();
        StatisticsManager.getInstance().clickLoginButon(mAppid);
        // The email check below runs on this converted value, not on the raw account.
        String chinaTn = CommonUtils.getChinaTn(accounts);
        // The inputs stay disabled until a reply reaches removeWaitingState.
        setWaitState();
        // With an app id, the GSP login is always used, with the channel id, even for email
        // accounts. All three requests carry the "LoginActivity" tag rather than mActivityName.
        if (mAppid != null) {
            GSPLoginHttpParVo gspLoginHttpParVo = new GSPLoginHttpParVo(mAppid, mVid, mVty == null ?
                    "vtext" : mVty, gvCode_text,
                    password, chinaTn, mChannelId);
            gspLoginHttpParVo.setHost(mHost);
            CommandManager.gspLogin("LoginActivity", gspLoginHttpParVo);
        } else {
            if (CommonUtils.checkEmail(chinaTn)) {
                LoginEmailHttpParVo loginEmailHttpParVo = new LoginEmailHttpParVo(mVid, mVty == null ?
                        "vtext" : mVty, gvCode_text,
                        password, chinaTn);
                loginEmailHttpParVo.setHost(mHost);
                CommandManager.loginEmail("LoginActivity", loginEmailHttpParVo);
            } else {
                LoginHttpParVo loginHttpParVo = new LoginHttpParVo(mVid, mVty == null ? "vtext"
                        : mVty, gvCode_text, password, chinaTn);
                loginHttpParVo.setHost(mHost);
                CommandManager.login("LoginActivity", loginHttpParVo);
            }
        }
    }

    
    public void setWaitState() {
        mUsernameEt.setEnabled(false);
        mPasswordEt.setEnabled(false);
        mAuthCodeInputEt.setEnabled(false);
    }

    
    public void removeWaitingState() {
        mUsernameEt.setEnabled(true);
        mPasswordEt.setEnabled(true);
        mAuthCodeInputEt.setEnabled(true);
    }

    /**
     * Returns false only for null or empty text. In that case it also focuses the field and sets
     * an error message on it.
     */
    private boolean checkUsername(String username) {
        boolean checkSuccess = true;
        if (username == null || "".equals(username)) {
            checkSuccess = false;
            mUsernameEt.requestFocus();
            mUsernameEt.setError(mCtx.getString(R.string.login_accounts_not_null));
        }

        return checkSuccess;
    }

    private boolean checkPassword(String password) {
        boolean checkSuccess = true;
        if (TextUtils.isEmpty(password)) {
            checkSuccess = false;
            mPasswordEt.requestFocus();
            mPasswordEt.setError(mCtx.getString(R.string.login_password_not_null));
        }
        return checkSuccess;
    }

    /**
     * Logs in with a stored, encoded passkey instead of the form. Unlike the form login it does
     * not disable the inputs. Without an app id, the request goes through the same
     * CommandManager.login call as the password login.
     */
    public void autoLogin(String u, String encodedPk) {
        mLoginListener.onStartLogin();
        LogUtil.d("u_pk", "autoLogin");
        if (mAppid != null) {
            GSPAutoLoginHttpParVo autoLoginHttpParVo = new GSPAutoLoginHttpParVo(mAppid,
                    u, PassKeyUtil.decodePasskey(encodedPk), mChannelId);
            autoLoginHttpParVo.setHost(mHost);
            CommandManager.gspAutoLogin("LoginActivity", autoLoginHttpParVo);
        } else {
            AutoLoginHttpParVo autoLoginHttpParVo = new AutoLoginHttpParVo(u, PassKeyUtil.decodePasskey(encodedPk));
            autoLoginHttpParVo.setHost(mHost);
            CommandManager.login("LoginActivity", autoLoginHttpParVo);
        }
    }


    
    /**
     * Codes handled: 10 is login failure, 20 and 80 are other failures, 110 is login success, 120
     * is the token reply, and 180 is a verification picture. Anything else is only logged.
     */
    public void handleMessage(Message msg) {
        LogUtil.i("TnEmailLoginHelper", "handleMessage() msg.what=" + msg.what);
        int what = msg.what;
        Bundle b = msg.getData();
        boolean containsVmt = b.containsKey("vmt");
        boolean contantsVda = b.containsKey("vda");
        String info;

        // Falls back to the generic "unusual" text when the reply carries no info.
        if (b.getString("info") == null) {
            info = mCtx.getResources().getString(R.string.unusual);
        } else {
            info = b.getString("info");
        }

        switch (what) {
            case 10:
                removeWaitingState();
                mLoginListener.onLoginEnd();
                // A wrong account or password clears the password. A code error shown while no
                // code layout is visible is reported as a risk-account message, because the user
                // was never asked for a code.
                if (mCtx.getResources().getString(R.string.error_account_or_pwd).equals(info)) {
                    mPasswordEt.setText("");
                    ToastEnumUtil.builder.displayShort(info);
                }  else if (mCtx.getResources().getString(R.string.error_auth_code).equals(info)) {
                    if (getAuthCodeLayoutVisibility() == View.VISIBLE) {
                        ToastEnumUtil.builder.displayShort(info);
                    } else {
                        ToastEnumUtil.builder.displayShort(mCtx.getString(R.string.risk_account));
                    }
                } else {
                    ToastEnumUtil.builder.displayShort(info);
                }
                // The server asks for a verification code: fetch a new picture
                if (containsVmt) {
                    // When "vty" is absent, the type from an earlier reply is kept.
                    if (b.containsKey("vty")) {
                        mVty = b.getString("vty");
                    }
                    String vty;
                    if (mVty == null) {
                        vty = "vtext";
                    } else {
                        vty = mVty;
                    }
                    gettingAuthPic();
                    CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo(vty));
                } else {
                    // No code is demanded, so the layout is hidden and the next login is sent
                    // without one.
                    setAuthCodeLayoutGone();
                }
                break;

            case 20:
                removeWaitingState();
                mLoginListener.onLoginEnd();
                ToastEnumUtil.builder.displayShort(info);
                break;

            // Shows the raw "info" value without the default fallback, and does not call
            // onLoginEnd.
            case 80:
                removeWaitingState();
                String failReason = b.getString("info");
                ToastEnumUtil.builder.displayShort(failReason);
                break;
            // Login succeeded. When a token is needed, the inputs stay disabled while getToken
            // runs, and message 120 completes the flow.
            case 110:
                if (!mNeedGetToken) {
                    removeWaitingState();
                }                
                if (mNeedGetToken) {
                    CommandManager.getToken(mActivityName, new GetTokenHttpParVo(mAppid, null));
                } else {
                    mLoginListener.onLoginEnd();
                    removeWaitingState();
                    // The result carries no app id or token in this branch.
                    mResultIntent = CommonUtils.getResultIntent(null, null);
                    // When the guide activity opens, this activity is not finished here. The
                    // stored intent is returned once request 3005 comes back.
                    if (AccountGuidHelper.isEnable(mCtx, mCallingPackageName)) {
                        AccountGuidHelper.toAccountGuidActivity(mCtx);    
                    } else {
                        mCtx.setResult(Activity.RESULT_OK, mResultIntent);
                        mCtx.finish();
                    }
                }
                
                break;
            case 120:
                removeWaitingState();
                mLoginListener.onLoginEnd();
                String token = b.getString("token");
                // Unlike message 110, the result carries the app id and the token returned by the
                // server.
                mResultIntent = CommonUtils.getResultIntent(mAppid, token);
                if (AccountGuidHelper.isEnable(mCtx, mCallingPackageName)) {
                    AccountGuidHelper.toAccountGuidActivity(mCtx);    
                } else {
                    mCtx.setResult(Activity.RESULT_OK, mResultIntent);
                    mCtx.finish();
                }
                
                break;
            case 180:
                removeWaitingState();
                // Verification code picture arrives Base64 encoded
                if (contantsVda) {
                    setAuthCodeLayoutVisibility(View.VISIBLE);
                    getAuthPicSucess();
                    // Clears any earlier answer so it is not sent with the new picture id.
                    setAuthCodeInputEtText("");
                    String gvCode = b.getString("vda");
                    String vid = b.getString("vid");
                    mVid = vid;
                    // The picture arrives Base64-encoded and is decoded to bytes, then to a Bitmap
                    // for the image view.
                    byte[] gvCodeData = Base64.decode(gvCode, Base64.DEFAULT);
                    Bitmap gvCodeBitmap = BitmapFactory.decodeByteArray(gvCodeData, 0,
                            gvCodeData.length);
                    setAuthCodeIv(gvCodeBitmap);
                }
                break;

            default:
                LogUtil.w("unkown msg=" + what);
                break;
        }
    }
    
    public void setAuthCodeIv(Bitmap bitmap) {
        mAuthCodeIv.setImageBitmap(bitmap);
    }

    public void setAuthCodeInputEtText(String text) {
        mAuthCodeInputEt.setText(text);
    }

    private void getAuthPicSucess() {
        mAuthCodePb.setVisibility(View.GONE);
        mAuthCodeIv.setVisibility(View.VISIBLE);
    }

    
    /**
     * If setting the visibility throws, only the layout is hidden.
     */
    public void setAuthCodeLayoutVisibility(int visibility) {
        try {
            mAuthCodeLayout.setVisibility(visibility);
            mAuthCodeInputEt.setVisibility(visibility);
        } catch (Exception e) {
            mAuthCodeLayout.setVisibility(View.GONE);
        }
    }
    
    
    /**
     * The input becomes INVISIBLE rather than GONE, matching its state after init.
     */
    public void setAuthCodeLayoutGone() {
        mAuthCodeLayout.setVisibility(View.GONE);
        mAuthCodeInputEt.setVisibility(View.INVISIBLE);
    }

    private void gettingAuthPic() {
        mAuthCodePb.setVisibility(View.VISIBLE);
        mAuthCodeIv.setVisibility(View.GONE);
    }

    public int getAuthCodeLayoutVisibility() {
        return mAuthCodeLayout.getVisibility();
    }

    public AmigoEditText getTnEditext() {
        return mUsernameEt;
    }

    public AmigoEditText getPasswordEditext() {
        return mPasswordEt;
    }

    public AmigoEditText getAuthCodeEditext() {
        return mAuthCodeInputEt;
    }  

    /**
     * The reset request with result 1018 logs in with the returned number and password and no code.
     * Request 3005 returns the stored result intent. Any other request with result 1015 fills the
     * username. These branches read data without a null check.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BaseActivity.REQUEST_CODE_RESET_PASSWORD && resultCode == 1018) {
            String tn = data.getStringExtra("tel_no");
            String password = data.getStringExtra("password");
            login(tn, password, null);
        } else if (requestCode == 3005) {
            mCtx.setResult(Activity.RESULT_OK, mResultIntent);
            mCtx.finish();
        } else if (resultCode == 1015) {
            String tn = data.getStringExtra("tn");
            getTnEditext().setText(tn);
        }
    }
    
    /**
     * When the extra is true, logs in with the cached number and password, without a code.
     */
    public void handleIntent(Intent i) {
        boolean autoLoginByPT = i.getBooleanExtra("auto_login_by_usercheinfo_pt", false);
        if (autoLoginByPT) {
            login(UserCacheInfo.getInstance().getTn(), UserCacheInfo.getInstance().getPt(), null);
        }
    }

}
