/*
 * Runs an Android activity that asks the user to confirm an account by password, and sometimes by
 * an image code, then returns the outcome to its caller. The activity's own window shows an empty
 * layout; all input lives in a dialog built in onCreate from the intent extras "account", "app_id"
 * and "nonce". A login click checks the fields, locks the form and sends a request through
 * CommandManager. Replies come back as messages to VerificationHandler, keyed by code. Those
 * replies update the shared fields mVty and mVid, show an image code when one is demanded, or
 * finish with a JSON string. The mIsWaiting flag blocks cancelling while a request is in flight.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoAlertDialog;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.vo.httpParVo.RefreshGVCHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.VerificationHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.regex.Pattern;

public class VerificationActivity extends BaseActivity {
    private static final String TAG = "VerificationActivity";
    private static final int PHONE_NUM_LENGTH = 11;
    /**
     * Result codes handed to setResult: SUCCESS comes with a "result" extra from the 421 reply,
     * and CANCEL comes from onBack.
     */
    public static final int Verification_SUCCESS = 2;
    public static final int Verification_FAIL = 3;
    public static final int Verification_CANCEL = 4;
    private AmigoButton mLoginBtn;
    private String mAppID;
    private AmigoEditText mUsernameEt;
    private AmigoEditText mPasswordEt;
    /**
     * True from setWaitingState until the next handler message arrives; while it is set, onBack
     * does nothing, so the activity cannot close mid-request.
     */
    private boolean mIsWaiting;
    private String mNonce;
    private RelativeLayout mAuthCodeLayout;
    private AmigoButton mForgetPasswordBt;
    private TextView mRefreshGVC;
    private AmigoProgressBar mWaitPb;
    private AmigoProgressBar mAuthCodePb;
    private AmigoEditText mAuthCodeInputEt;
    /**
     * Id of the image code currently shown, taken from a 180 reply and sent with the next login.
     */
    private String mVid;
    private ImageView mAuthCodeIv;
    /**
     * Image-code type from a 420 reply; while null, every request sends "vtext" in its place.
     */
    private String mVty;
    AmigoAlertDialog loginDialog;
    /**
     * Account from the "account" extra; when present it replaces the typed username and the
     * username row is hidden.
     */
    private String mTn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, and initView sets content,
        // so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Replies to the CommandManager calls below are matched by mActivityName, so both must be
        // set before any request is sent.
        mHandler = new VerificationHandler();
        mActivityName = TAG;
        initView();
        initVerificationDialog();
        showSoftKeyboard();
        mTn = getTnFromIntent(getIntent());
    }

    private void initView() {
    	// A placeholder layout: the visible form is the dialog created next, not this content
    	// view.
    	setContentView(R.layout.gn_account_null_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.forget_password_button:
            gotoForgetPassword(VerificationActivity.this, REQUEST_CODE_RESET_PASSWORD, mTn);
            break;

        case R.id.login_button:
            String password = mPasswordEt.getText().toString();
            String username;
            // A known account always wins over the (hidden) username field.
            if (mTn == null) {
                username = mUsernameEt.getText().toString();
            } else {
                username = mTn;
            }
            String gvCode_text = mAuthCodeInputEt.getText().toString();
            LogUtil.i(TAG, "username---" + username);
            // The checks short-circuit left to right, so only the first invalid field gets an
            // error mark. An empty or missing app id makes the click do nothing at all, with no
            // message.
            if (checkPhoneNum(username) && checkPassword(password) && checkGvCode(gvCode_text) && null != mAppID
                    && !"".equals(mAppID) ) {
                if (Utils.isNetworkConnected()) {
                    setWaitingState();
                    CommandManager.verification(mActivityName, new VerificationHttpParVo(mVid, mVty == null ? "vtext" : mVty,
                            gvCode_text, password, username, mAppID, mNonce));
                    // Each image-code id is sent once; the next submit carries null until a fresh
                    // 180 reply supplies a new one.
                    mVid = null;
                } else {
                    Utils.handleNoNetWork();
                }
            }
            break;
        case R.id.auth_code_change_tv:
            // Shows the spinner in place of the image; the new picture arrives as a 180 message.
            gettingAuthPic();
            CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo(mVty == null ? "vtext" : mVty));
            break;
        default:
            break;
        }
    }

    private boolean checkPhoneNum(String tel_no) {
        boolean flag = false;
        if (TextUtils.isEmpty(tel_no)) {
            mUsernameEt.setError(getString(R.string.phone_number_not_null));
            mUsernameEt.requestFocus();
        } else if (PHONE_NUM_LENGTH != tel_no.length() || !Pattern.matches("[0-9]+", tel_no)) {
            mUsernameEt.setError(getString(R.string.not_phone_number_pattern));
            mUsernameEt.requestFocus();
        } else {
            flag = true;
        }

        return flag;
    }

    private boolean checkPassword(String password) {
        boolean flag = true;
        if (TextUtils.isEmpty(password)) {
            mPasswordEt.requestFocus();
            mPasswordEt.setError(getString(R.string.login_password_not_null));
            flag = false;
        }
        return flag;
    }

    private boolean checkGvCode(String gvText) {
        boolean flag = true;
        // An empty code is only rejected while the code row is visible; while it is hidden, any
        // input passes.
        if (TextUtils.isEmpty(gvText) && mAuthCodeLayout.getVisibility() == View.VISIBLE) {
            mAuthCodeInputEt.requestFocus();
            mAuthCodeInputEt.setError(getString(R.string.gvCode_null));
            flag = false;
        }
        return flag;
    }

    /**
     * Disables every control so a second request cannot start, and sets mIsWaiting so back and
     * dismiss are ignored.
     */
    private void setWaitingState() {
        mWaitPb.setVisibility(View.VISIBLE);
        mIsWaiting = true;
        mUsernameEt.setEnabled(false);
        mPasswordEt.setEnabled(false);
        mAuthCodeInputEt.setEnabled(false);
        mLoginBtn.setEnabled(false);
        mForgetPasswordBt.setEnabled(false);
        mRefreshGVC.setEnabled(false);

        showFullFilledPopupWindow();
    }

    /**
     * Undoes setWaitingState; the handler calls it first for every reply, whatever its code.
     */
    private void removeWaitingState() {
        mIsWaiting = false;
        mForgetPasswordBt.setEnabled(true);
        mUsernameEt.setEnabled(true);
        mPasswordEt.setEnabled(true);
        mAuthCodeInputEt.setEnabled(true);
        mLoginBtn.setEnabled(true);
        mRefreshGVC.setEnabled(true);
        mWaitPb.setVisibility(View.GONE);
        dissmissFullFilledPopupWindow();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBack();
            break;

        }

        // The home case still falls through to the superclass after onBack.
        return super.onMenuItemSelected(featureId, item);
    }

    private void initVerificationDialog() {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;
        // Picks the older layout below API 21 (Lollipop) and the newer one otherwise; both must
        // contain the same view ids used in initeVerificationView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            v = inflater.inflate(R.layout.verification, null);
        } else {
            v = inflater.inflate(R.layout.verification_l, null);
        }
        initeVerificationView(v);
        AmigoAlertDialog.Builder tBuilder = new AmigoAlertDialog.Builder(this);
        tBuilder.setCancelIcon(true);
        Intent intent = getIntent();
        // A known account is shown as the dialog title instead of the generic heading.
        if (hasTnParam(intent)) {
            tBuilder.setTitle(getTnFromIntent(intent));
        } else {
            tBuilder.setTitle(R.string.verification);
        }

        tBuilder.setCancelable(true);
        tBuilder.setView(v);

        loginDialog = tBuilder.create();
        // Back (cancelable) closes the dialog, but touches outside it do not.
        loginDialog.setCanceledOnTouchOutside(false);
        // Any dismissal routes to onBack, which ends the activity with CANCEL unless a request is
        // pending.
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                onBack();
            }
        });
        loginDialog.show();
    }

    private String getTnFromIntent(Intent intent) {
        return intent.getStringExtra("account");
    }

    private void initeVerificationView(View v) {
        Intent intent = getIntent();
        if (hasTnParam(intent)) {
            v.findViewById(R.id.username_ll).setVisibility(View.GONE);
        }
        mUsernameEt = (AmigoEditText) v.findViewById(R.id.username_et);
        // Both extras are optional here, but without "app_id" the login button never sends
        // anything.
        if (intent.hasExtra("app_id")) {
            mAppID = intent.getStringExtra("app_id");
        }
        if (intent.hasExtra("nonce")) {
            mNonce = intent.getStringExtra("nonce");
        }
        mPasswordEt = (AmigoEditText) v.findViewById(R.id.password_et);
        // 输入密码
        Utils.setPasswordEtRawInputType(mPasswordEt);

        // Hands the password field to the base class through its shared mEt field.
        mEt = mPasswordEt;

        mAuthCodeLayout = (RelativeLayout) v.findViewById(R.id.auth_code_layout);
        mAuthCodePb = (AmigoProgressBar) v.findViewById(R.id.auth_code_pb);
        mAuthCodeIv = (ImageView) v.findViewById(R.id.auth_code_iv);
        mAuthCodeInputEt = (AmigoEditText) mAuthCodeLayout.findViewById(R.id.auth_code_input_et);
        mLoginBtn = (AmigoButton) v.findViewById(R.id.login_button);

        mLoginBtn.setButtonStyle(1);

        mRefreshGVC = (TextView) v.findViewById(R.id.auth_code_change_tv);
        mWaitPb = (AmigoProgressBar) v.findViewById(R.id.wait_pb);
        mForgetPasswordBt = (AmigoButton) v.findViewById(R.id.forget_password_button);
        mForgetPasswordBt.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mRefreshGVC.setOnClickListener(this);

        // The image-code row stays hidden until a 420 reply with "vmt" triggers a fetch and the
        // 180 reply shows it.
        mAuthCodeLayout.setVisibility(View.GONE);
    }

    private boolean hasTnParam(Intent intent) {
        return intent.hasExtra("account");
    }

    class VerificationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what);
            int what = msg.what;
            Bundle bundle = msg.getData();
            // "vmt" in a reply means the server wants an image code, and "vda" carries that image.
            boolean containsVmt = bundle.containsKey("vmt");
            boolean contantsVda = bundle.containsKey("vda");
            // Uses the "unusual" string whenever the reply has no "info" text.
            String info = bundle.getString("info") == null ? getResources().getString(
                    R.string.unusual) : bundle.getString("info");

            String vty;
            removeWaitingState();
            switch (what) {
            case 80:
                String failReason = bundle.getString("info");
                Toast.makeText(getApplication(), failReason, Toast.LENGTH_SHORT).show();
                break;

            // A 420 reply is a failed verification, told apart by comparing its info text with
            // known resource strings.
            case 420:
                if (getResources().getString(R.string.error_account_or_pwd).equals(info)) {
                    mPasswordEt.setText("");
                    mApp.showToast(info);
                } else if (getResources().getString(R.string.error_auth_code).equals(info)) {
                    if (mAuthCodeLayout.getVisibility() == View.VISIBLE) {
                        mApp.showToast(info);
                    } else {
                        mApp.showToast(getString(R.string.risk_account));
                    }
                } else {
                    mApp.showToast(info);
                }

                if (containsVmt) {
                    // Keeps the type named by the server for later requests; without one, the
                    // previous mVty or "vtext" is used.
                    if (bundle.containsKey("vty")) {
                        vty = bundle.getString("vty");
                        mVty = vty;
                    }
                    vty = mVty == null ? "vtext" : mVty;
                    gettingAuthPic();
                    CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo(vty));
                } else {
                    // Without "vmt", the code row is hidden again, so later logins skip the code
                    // check.
                    mAuthCodeLayout.setVisibility(View.GONE);
                }
                break;
            case 180:
                if (contantsVda) {
                    mAuthCodeLayout.setVisibility(View.VISIBLE);
                    getAuthPicSucess();
                    mAuthCodeInputEt.setText("");
                    String gvCode = bundle.getString("vda");
                    String vid = bundle.getString("vid");
                    mVid = vid;
                    // "vda" holds a Base64-encoded image. The decoded bytes become the bitmap
                    // shown, and the paired "vid" is stored for the next submit.
                    byte[] gvCodeData = Base64.decode(gvCode, Base64.DEFAULT);
                    Bitmap gvCodeBitmap = BitmapFactory.decodeByteArray(gvCodeData, 0, gvCodeData.length);
                    mAuthCodeIv.setImageBitmap(gvCodeBitmap);
                }
                break;
            case 421:
            	// A 421 reply is success, and its fields are joined into a flat JSON object by
            	// hand. For example, user_id "42", nickname "Ann" and userLevel 3 give
            	// {"user_id":"42","nickname":"Ann","userLevel":"3"}. Numbers are quoted as
            	// strings, and only the nickname is escaped.
            	Intent resultIntent = new Intent();
            	String result = null;
            	if(bundle.containsKey("user_id")){
            		result = "{\"user_id\":\"" + bundle.getString("user_id");
            	}
            	if(bundle.containsKey("nickname")){
            		result += "\",\"nickname\":\"" + AuthorizationActivityNew.escapeJsonValue(bundle.getString("nickname"));
            	}
            	if(bundle.containsKey("portrait")){
            		result += "\",\"portrait\":\"" + bundle.getString("portrait");
            	}
            	if(bundle.containsKey("userLevel")){
            		result += "\",\"userLevel\":\"" + bundle.getInt("userLevel");
            	}
            	if(bundle.containsKey("snsType")){
            		result += "\",\"snsType\":\"" + bundle.getInt("snsType");
            	}
            	result += "\"}";
                resultIntent.putExtra("result", result);
                // Returns SUCCESS with the JSON in the "result" extra and closes the activity.
                setResult(Verification_SUCCESS, resultIntent);
                finish();
                break;
            default:
                LogUtil.e(TAG, "handleMessage() error");
                break;
            }
        }
    }

    @Override
    public void onBack() {
        LogUtil.i(TAG, "onBack");
        // While a request is pending, back, home and dialog dismissal are all ignored.
        if (!mIsWaiting) {
            setResult(Verification_CANCEL);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1018 from the reset-password screen means a new password was set, which is
        // then submitted at once. That request has no image-code id or text, and its username is
        // mTn or, failing that, the returned "tel_no".
        if (requestCode == REQUEST_CODE_RESET_PASSWORD && resultCode == 1018) {
            String password = data.getStringExtra("password");
            mPasswordEt.setText(password);
            setWaitingState();
            CommandManager.verification(mActivityName,
                    new VerificationHttpParVo(null, mVty == null ? "vtext" : mVty, null, password,
                            mTn == null ? data.getStringExtra("tel_no") : mTn, mAppID, mNonce));
        }
    }

    @Override
    protected boolean isDialogActivity() {
        return true;
    }

    /**
     * Spinner on, image off while a new code picture is loading.
     */
    private void gettingAuthPic() {
        mAuthCodePb.setVisibility(View.VISIBLE);
        mAuthCodeIv.setVisibility(View.GONE);
    }

    /**
     * Reverses gettingAuthPic once a 180 reply has delivered the picture.
     */
    private void getAuthPicSucess() {
        mAuthCodePb.setVisibility(View.GONE);
        mAuthCodeIv.setVisibility(View.VISIBLE);
    }
}
