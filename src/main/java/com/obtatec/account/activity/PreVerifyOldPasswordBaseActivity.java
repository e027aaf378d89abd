/*
 * Asks a logged-in user for their current password, and for an image verification code when
 * needed, before a security action. Subclasses supply the tag, the action bar title, a task number
 * and the success step. Next step checks the input, then enters a waiting state that disables the
 * inputs and shows progress, then sends one of two commands chosen by getTaskInt.
 * PreModifyPasswordHandler reacts to numbered messages: it ends the waiting state, passes success
 * to handleSucceedMsg, and requests, shows or decodes verification pictures. mVty, mVid and
 * mIsWaiting carry state between clicks and messages.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoActionBar;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoCheckBox;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;
import amigoui.widget.AmigoTextView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.inferface.CheckGvCodeInterface;
import com.obtatec.account.sdk.core.inferface.impl.CommonCheckGvCode;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.utils.InputHelper;
import com.obtatec.account.sdk.core.utils.RepeatClick;
import com.obtatec.account.sdk.core.vo.httpParVo.RefreshGVCHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.EnterOldSecurityForChangeMobileHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.EnterSecuritySettingHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PreVerifyOldPasswordBaseActivity extends BaseActivity {
    
    protected AmigoEditText mPasswordEt;
    protected AmigoCheckBox mHidePasswordCb;
    protected AmigoProgressBar mProgressBar;
    protected AmigoEditText mAuthCodeInputEt;
    protected AmigoButton mNextStepBtn;
    protected AmigoActionBar mActionBar;
    protected String mPassword;
    protected Toast mPasswordToast;
    /**
     * Created lazily by initTask and cancelled and cleared in onDestroy; each empty-password
     * attempt schedules another one-shot task on it.
     */
    protected Timer mErrorPopTimer;
    /**
     * True between setWaitingState and removeWaitingState; while true, onBack ignores back presses
     * and onResume does not show the keyboard.
     */
    protected boolean mIsWaiting;
    protected RelativeLayout mAuthCodeLayout;
    protected ImageView mAuthCodeIv;
    /**
     * Verification type taken from the last failed-check reply that carried one; while null, every
     * request sends "vtext" in its place.
     */
    protected String mVty = null;
    protected AmigoTextView mRefreshGVCTv;
    private AmigoProgressBar mAuthCodePb;
    /**
     * Id of the verification picture currently shown, set by message 180 and sent with the next
     * password check; stays null until a picture arrives.
     */
    protected String mVid = null;
    /**
     * Consulted before each submit to decide whether the verification input is acceptable;
     * protected, so a subclass may replace the default.
     */
    protected CheckGvCodeInterface mCheckGvCodeInterface = new CommonCheckGvCode();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_security_setting);
        // Assigned before initView and before any click, so the timer task and the message flow
        // always have a handler to post to.
        mHandler = new PreModifyPasswordHandler();
        mActivityName = getTag();
        initView();
        // Empty hook here; it runs after initView, so an override can already use every view.
        setPassword();
    }
    
    protected void initView() {
        mActionBar = getAmigoActionBar();
        com.obtatec.account.sdk.core.Utils.initCommonActionBar(mActionBar, getActionBarTitleStrResId(), this);
        mPasswordEt = (AmigoEditText) findViewById(R.id.password_et);
        mPasswordEt.setHint(R.string.input_your_old_password);
        mEt = mPasswordEt;
        mNextStepBtn = (AmigoButton) findViewById(R.id.next_step_btn);
        mNextStepBtn.setOnClickListener(this);
        mAuthCodeLayout = (RelativeLayout) findViewById(R.id.auth_code_layout);
        mAuthCodePb = (AmigoProgressBar) findViewById(R.id.auth_code_pb);
        mAuthCodeIv = (ImageView) findViewById(R.id.auth_code_iv);
        mAuthCodeInputEt = (AmigoEditText) mAuthCodeLayout.findViewById(R.id.auth_code_input_et);
        // INVISIBLE hides the code input but keeps its layout space; it becomes visible only when
        // a failed check or a received picture asks for a code.
        mAuthCodeInputEt.setVisibility(View.INVISIBLE);
        mRefreshGVCTv = (AmigoTextView) findViewById(R.id.auth_code_change_tv);
        mRefreshGVCTv.setOnClickListener(this);
        InputHelper.handleSubmitButton(mNextStepBtn, mPasswordEt, mAuthCodeInputEt);
        mProgressBar = (AmigoProgressBar) findViewById(R.id.wait_pb);
        mHidePasswordCb = (AmigoCheckBox) findViewById(R.id.hide_password_checkbox);
        mHidePasswordCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Utils.setPasswordEtLightRawInputType(mPasswordEt);
                    // After the input type changes, the cursor is put back at the end of the typed
                    // text.
                    mPasswordEt.setSelection(mPasswordEt.getText().length());
                } else {
                    Utils.setPasswordEtRawInputType(mPasswordEt);
                    mPasswordEt.setSelection(mPasswordEt.getText().length());
                }
            }
        });
        Utils.setPasswordEtRawInputType(mPasswordEt);
        mPasswordEt.setSelection(mPasswordEt.getText().length());
    }
    
    protected void initTask() {
        if (null == mErrorPopTimer) {
            mErrorPopTimer = new Timer();
        }
        TimerTask ErrorPopTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                // hide the password error after the delay
                msg.what = 1112;
                mHandler.sendMessage(msg);
            }
        };
        // After 1500 ms the timer thread posts message 1112; the handler then clears the error and
        // shows the checkbox again on its own thread.
        mErrorPopTimer.schedule(ErrorPopTask, 1500);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Any status other than LOGIN finishes the activity; the keyboard check below still runs
        // in the same call.
        if (AccountStatus.LOGIN != mApp.getStatus()) {
            finish();
        }
        if (!mIsWaiting && needShowSoftKeyboard()) {
            showSoftKeyboard();
        }
    }
    
    /**
     * Hook, default true; a subclass can return false to keep the keyboard hidden on resume.
     */
    protected boolean needShowSoftKeyboard() {
        return true;
    }
    
    protected abstract String getTag();
    
    protected abstract int getActionBarTitleStrResId();
    
    /**
     * Receives the Bundle of message 152, after the waiting state has already been removed.
     */
    protected abstract void handleSucceedMsg(Bundle data);
    
    protected void setPassword() {
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        cancelSoftKeyboard();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops any pending 1112 task so nothing is posted after destruction; clearing
        // the field lets initTask build a fresh timer.
        if (null != mErrorPopTimer) {
            mErrorPopTimer.cancel();
            mErrorPopTimer = null;
        }
    }
    
    @Override
    public void onClick(View view) {
        // Rapid repeated clicks are dropped before any branch runs.
        if (!RepeatClick.isFastDoubleClick()) {
            switch (view.getId()) {
            case R.id.next_step_btn:
                final String password = mPasswordEt.getText().toString();
                LogUtil.i(getTag(), "on click TIME=" + System.currentTimeMillis());
                if (checkPassword(password)) {
                    // Checks run in order: non-empty password, then the verification input, then
                    // network. The first failure stops before the waiting state is entered.
                    if (mCheckGvCodeInterface.checkGvCode(this, mAuthCodeLayout, mAuthCodeInputEt)) {
                        if (Utils.isNetworkConnected()) {
                            setWaitingState();
                            String vtx = null;
                            // The code text is sent only while the code area is visible; otherwise
                            // vtx stays null.
                            if (mAuthCodeLayout.getVisibility() == View.VISIBLE) {
                                vtx = mAuthCodeInputEt.getText().toString();
                            }
                            // Task 46 sends the change-mobile command with the username. Task 10
                            // sends the security-setting command, using the email when the
                            // username is null. Both send mVid, mVty or "vtext", the code text and
                            // the password.
                            if (getTaskInt() == 46) {
                                CommandManager.EnterOldSecurityForChangeMobile(mActivityName,
                                        new EnterOldSecurityForChangeMobileHttpParVo(mVid, mVty == null ? "vtext"
                                                : mVty, vtx, password, mApp.getUsername()));
                            } else if (getTaskInt() == 10) {
                                CommandManager.EnterSecuritySetting(mActivityName,
                                        new EnterSecuritySettingHttpParVo(mVid, mVty == null ? "vtext" : mVty, vtx,
                                                password, mApp.getUsername() == null ? mApp.getEmail() : mApp
                                                        .getUsername()));
                            } else {
                                LogUtil.e("error");
                            }
                            // Kept only after a send was attempted, so it holds the last submitted
                            // password.
                            mPassword = password;
                        } else {
                            Utils.handleNoNetWork();
                        }
                    }
                }
                break;
            
            case R.id.auth_code_change_tv:
                // A refresh requests a new picture and shows the spinner in place of the image
                // until message 180 brings the picture.
                if (Utils.isNetworkConnected()) {
                    getAuthCode();
                    gettingAuthPic();
                } else {
                    Utils.handleNoNetWork();
                }
                break;
            
            default:
                break;
            }
        }
    }
    
    private void gettingAuthPic() {
        mAuthCodePb.setVisibility(View.VISIBLE);
        mAuthCodeIv.setVisibility(View.GONE);
    }
    
    private void getAuthPicSucess() {
        mAuthCodePb.setVisibility(View.GONE);
        mAuthCodeIv.setVisibility(View.VISIBLE);
    }
    
    private void getAuthCode() {
        // A manual refresh asks for mVty, or "vtext", as the retry after a failed check does.
        CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo(mVty == null ? "vtext" : mVty));
    }
    
    /**
     * An empty or null password sets the field error, hides the show-password checkbox and calls
     * initTask, whose 1112 message restores both about 1.5 s later; the method then returns false.
     */
    protected boolean checkPassword(String password) {
        boolean flage = true;
        if (TextUtils.isEmpty(password)) {
            mPasswordEt.setError(getString(R.string.login_password_not_null));
            mHidePasswordCb.setVisibility(View.GONE);
            mPasswordEt.requestFocus();
            initTask();
            flage = false;
        }
        return flage;
    }
    
    protected abstract int getTaskInt();
    
    /**
     * One Toast is reused, so repeated calls replace its text instead of creating more; gravity,
     * offsets and duration are reapplied on each call.
     */
    public void showPasswordToast(String msg, int gravity, int xOffset, int yOffset) {
        if (null == mPasswordToast) {
            mPasswordToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mPasswordToast.setText(msg);
        }
        mPasswordToast.setGravity(gravity, xOffset, yOffset);
        mPasswordToast.setDuration(Toast.LENGTH_SHORT);
        mPasswordToast.show();
    }
    
    class PreModifyPasswordHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            LogUtil.i(getTag(), "handleMessage() msg.what=" + msg.what);
            super.handleMessage(msg);
            int what = msg.what;
            Bundle b = msg.getData();
            // A "vmt" key marks a reply that needs a verification code; a "vda" key marks one that
            // carries a picture.
            boolean containsVmt = b.containsKey("vmt");
            boolean contantsVda = b.containsKey("vda");
            String info;
            // When the reply has no info text, the generic unusual-error string is used for the
            // toasts below.
            if (b.getString("info") == null) {
                info = getResources().getString(R.string.unusual);
            } else {
                info = b.getString("info");
            }
            // Every message except the timer's 1112 ends the waiting state and re-enables the
            // inputs.
            if (what != 1112) {
                removeWaitingState();
            }
            switch (what) {
            // verification succeeded
            case 152:
                handleSucceedMsg(b);
                break;
            
            // verification failed
            case 52:
                // The wrong-account-or-password reply also clears the password field, whichever
                // branch follows.
                if (getString(R.string.error_account_or_pwd).equals(info)) {
                    mPasswordEt.setText("");
                }
                if (containsVmt) {
                    // need to take the authentication code to login
                    if (View.GONE == mAuthCodeLayout.getVisibility()) {
                        if (b.containsKey("r") && b.getInt("r") == 1011) {
                            mApp.showToast(R.string.error_pwd);
                        } else if (getString(R.string.error_account_or_pwd).equals(info)) {
                            mApp.showToast(info);
                        } else {
                            mApp.showToast(R.string.risk_account);
                        }
                    } else {
                        mApp.showToast(info);
                    }
                    
                    if (b.containsKey("vty")) {
                        String vty = b.getString("vty");
                        mVty = vty;
                    }
                    // A reply without "vty" reuses the previous mVty, and with neither the request
                    // falls back to "vtext".
                    String vty = mVty == null ? "vtext" : mVty;
                    mAuthCodeLayout.setVisibility(View.VISIBLE);
                    mAuthCodeInputEt.setVisibility(View.VISIBLE);
                    gettingAuthPic();
                    CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo(vty));
                } else {
                    // A failure that needs no code hides the code area again; r 1011 still gives
                    // error_pwd, any other failure shows info.
                    mAuthCodeLayout.setVisibility(View.GONE);
                    mAuthCodeInputEt.setVisibility(View.INVISIBLE);
                    if (b.containsKey("r") && b.getInt("r") == 1011) {
                        mApp.showToast(R.string.error_pwd);
                    } else {
                        mApp.showToast(info);
                    }
                }
                break;
            
            // authentication code picture received
            case 180:
                // A 180 message without "vda" changes nothing. Otherwise the Base64 text is
                // decoded into the image, mVid is replaced, and the input is cleared so an old
                // code is not sent with the new id.
                if (contantsVda) {
                    mAuthCodeLayout.setVisibility(View.VISIBLE);
                    mAuthCodeInputEt.setVisibility(View.VISIBLE);
                    getAuthPicSucess();
                    mAuthCodeInputEt.setText("");
                    String gvCode = b.getString("vda");
                    String vid = b.getString("vid");
                    mVid = vid;
                    byte[] gvCodeData = Base64.decode(gvCode, Base64.DEFAULT);
                    Bitmap gvCodeBitmap = BitmapFactory.decodeByteArray(gvCodeData, 0, gvCodeData.length);
                    mAuthCodeIv.setImageBitmap(gvCodeBitmap);
                }
                break;
            // refreshing the authentication code failed
            case 80:
                // Only a toast is shown; the spinner set by gettingAuthPic is not swapped back
                // here.
                mApp.showToast(getString(R.string.refresh_fail));
                break;
            
            // hide the password error
            case 1112:
                // Clears the error set by checkPassword and shows the show-password checkbox
                // again; this message does not touch the waiting state.
                mPasswordEt.setError(null);
                mHidePasswordCb.setVisibility(View.VISIBLE);
                break;
            
            default:
                break;
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(resultCode);
    }
    
    /**
     * Result 40 hides the code area and clears the password; 140 finishes the activity; any other
     * code hides the code area and logs the value.
     */
    protected void handleActivityResult(int resultCode) {
        switch (resultCode) {
        case 40:
            mAuthCodeLayout.setVisibility(View.GONE);
            mAuthCodeInputEt.setVisibility(View.INVISIBLE);
            mPasswordEt.setText("");
            break;
        case 140:
            finish();
            break;
        default:
            mAuthCodeLayout.setVisibility(View.GONE);
            mAuthCodeInputEt.setVisibility(View.INVISIBLE);
            LogUtil.i(getTag(), "onActivityResult() resultCode=" + resultCode);
            break;
        }
    }
    
    @Override
    public void onBackPressed() {
        onBack();
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Home goes through onBack, so it is also ignored while waiting; the super call below
            // still runs.
            onBack();
            break;
        default:
            break;
        }
        return super.onMenuItemSelected(featureId, item);
    }
    
    /**
     * The refresh link and the checkbox are blocked too, so nothing on screen changes while a
     * request is pending; every handler message except 1112 undoes this.
     */
    protected void setWaitingState() {
        mIsWaiting = true;
        mNextStepBtn.setEnabled(false);
        mPasswordEt.setEnabled(false);
        mAuthCodeInputEt.setEnabled(false);
        mRefreshGVCTv.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        mHidePasswordCb.setClickable(false);
    }
    
    protected void removeWaitingState() {
        mIsWaiting = false;
        mNextStepBtn.setEnabled(true);
        mPasswordEt.setEnabled(true);
        mAuthCodeInputEt.setEnabled(true);
        mRefreshGVCTv.setEnabled(true);
        mProgressBar.setVisibility(View.GONE);
        mHidePasswordCb.setClickable(true);
    }
    
    @Override
    public void onBack() {
        LogUtil.i(getTag(), "onBack");
        // While waiting, back does nothing, so the screen stays until a reply message ends the
        // wait.
        if (!mIsWaiting) {
            super.onBackPressed();
        }
    }
}
