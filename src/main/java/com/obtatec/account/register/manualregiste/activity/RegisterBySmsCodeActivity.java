/*
 * Runs the phone-number registration screen where the user enters a number, requests an SMS code
 * and submits it. Each request is packed into a value object and sent through a command to a
 * background service. Messages delivered to the handler created in onCreate go to handle_Message,
 * which routes them by code to toasts, a countdown restart, the graphic-code screen or the
 * password step. A countdown disables the request button after each request, and the number field
 * stays locked until the next handled message. The session string from the launching intent goes
 * out with every request and is replaced when the graphic-code screen returns RESULT_OK.
 */
package com.obtatec.account.register.manualregiste.activity;

import amigoui.app.AmigoActivity;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.obtatec.account.R;
import com.obtatec.account.register.manualregiste.business.command.GetSmsForRegisterCommand;
import com.obtatec.account.register.manualregiste.business.command.RegisterBySmsCodeCommand;
import com.obtatec.account.register.manualregiste.vo.commandvo.RegisterBySmsCodeVo;
import com.obtatec.account.register.manualregiste.vo.commandvo.SendSmsForRegisterVo;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.GlobleManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.ToastUtil;
import com.obtatec.account.sdk.utils.LogUtil;

public class RegisterBySmsCodeActivity extends BaseActivity {

    /**
     * Returned by getActivityName and used as a log tag in handle_Message.
     */
    public static final String TAG = "src.com.gionee.account.activity.RegistMainActivity";
    /**
     * Countdown length in seconds; beginCountDown turns 60 into 60000 ms with 1000 ms ticks.
     */
    protected static final int countDown = 60;
    /**
     * Used when starting the graphic-code screen; onActivityResult switches on resultCode and
     * never checks this value.
     */
    protected static final int requestCode = 100;
    /**
     * Taken from intent extra "s" and put into every request; replaced when the graphic-code
     * screen returns RESULT_OK.
     */
    protected String session;
    protected String mUsername;
    protected AmigoEditText mTnEt, mSms_auth_codeEt;
    protected AmigoButton mGetSmsAuthCodeBtn, mSubmitBtn;
    protected AmigoProgressBar mWaitPb;
    /**
     * Set on each request attempt that passes the action-time check, even before the number is
     * validated; initStatus clears it.
     */
    protected boolean mAlreadyGetSmsCode = false;
    /**
     * The running countdown, if any; it is cancelled before being replaced and again in onDestroy.
     */
    protected CountDownTimer mCountDownTime;
    /**
     * Number last requested or submitted; shown in the sent toast and passed on to the password
     * and graphic-code screens.
     */
    protected String tn;
    @Override
    protected int getContentView() {
        return R.layout.account_layout_regist_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This local shadows the field; setSession stores it.
        String session = getIntent().getStringExtra("s");
        setSession(session);
        // Routes every delivered message to handle_Message.
        mHandler = new RegistMainHandler();
        mActivityName = getTag();
        showSoftKeyboard();
    }
    
    public String getTn() {
    	return tn;
    }
    
    public void setTn(String tn) {
    	this.tn = tn;
    }

    @Override
    protected void initView() {
        super.initView();
        mTnEt = (AmigoEditText) findViewById(R.id.tn_edittext);
        mTnEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mSms_auth_codeEt = (AmigoEditText) findViewById(R.id.sms_auth_code_edittext);
        mGetSmsAuthCodeBtn = (AmigoButton) findViewById(R.id.get_sms_auth_code_btn);
        mGetSmsAuthCodeBtn.setText(getString(R.string.get_sms_code));
        // Prefills the number from the launching intent's "username" extra.
        mTnEt.setText(getIntent().getStringExtra("username"));
        mSubmitBtn = (AmigoButton) findViewById(R.id.submit_btn);
        mWaitPb = (AmigoProgressBar) findViewById(R.id.wait_pb);
        // Starts with the spinner hidden and the number field and submit button usable.
        setViewStatus(false);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitButtonClick();
            }
        });
        mGetSmsAuthCodeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onGetSmsAuthCode();
            }
        });

    }

    /**
     * Goes ahead only if the action-time check passes and the trimmed number validates; without a
     * network it defers to Utils.handleNoNetWork and locks nothing.
     */
    protected void onGetSmsAuthCode() {
        if (checkActionTime()) {
            mAlreadyGetSmsCode = true;
            if (Utils.checkPhoneNum(this, mTnEt.getText().toString().trim(), mTnEt)) {
                if (Utils.isNetworkConnected()) {
                    // The countdown starts before the request is sent, so the button is disabled
                    // even if the request fails; a 2001 reply can restart it with a length taken
                    // from the message.
                    setGetSmscodeStatus(true);
                    beginCountDown(countDown);
                    String tn = mTnEt.getText().toString().trim();
                    setTn(tn);
                    getSmsAuthCode(tn);
                } else {
                    Utils.handleNoNetWork();
                }
            }
        }
    }

    /**
     * Checks the number, then a non-empty code, then the network; only if all pass does it show
     * the spinner, lock the controls and send.
     */
    protected void submitButtonClick() {
        if (checkActionTime()) {
            if (Utils.checkPhoneNum(this, mTnEt.getText().toString().trim(), mTnEt)) {
                // An empty code gets focus and an error, and nothing is sent.
                if (TextUtils.isEmpty(mSms_auth_codeEt.getText().toString().trim())) {
                    mSms_auth_codeEt.requestFocus();
                    mSms_auth_codeEt.setError(getString(R.string.gvCode_null));
                } else if (Utils.isNetworkConnected()) {
                    setViewStatus(true);
                    submit();
                } else {
                    Utils.handleNoNetWork();
                }
            }
        }
    }

    /**
     * True shows the spinner and locks the number field and submit button; false reverses all
     * three.
     */
    protected void setViewStatus(boolean isRegisting) {
        if (isRegisting) {
            mWaitPb.setVisibility(View.VISIBLE);
            mSubmitBtn.setClickable(false);
            mTnEt.setEnabled(false);
        } else {
            mWaitPb.setVisibility(View.GONE);
            mTnEt.setEnabled(true);
            mSubmitBtn.setClickable(true);
        }
    }

    /**
     * Only toggles the number field; the request button is left to the countdown.
     */
    protected void setGetSmscodeStatus(boolean isGettingSmsCode) {
        if (isGettingSmsCode) {
            mTnEt.setEnabled(false);
        } else {
            mTnEt.setEnabled(true);
        }
    }

    protected void getSmsAuthCode(String userName) {
        // The request carries the number, the session, this activity's tag and the current time in
        // milliseconds.
        SendSmsForRegisterVo vo = new SendSmsForRegisterVo(userName, getSession(), getTag(),
                System.currentTimeMillis());
        new GetSmsForRegisterCommand(vo).execute();
    }

    protected void submit() {
        excuteRegisterBySmsCodeCommand();
    }

    protected void excuteRegisterBySmsCodeCommand() {
        // Re-reads the field so that tn matches the number being submitted.
        setTn(mTnEt.getText().toString().trim());
        RegisterBySmsCodeVo vo = new RegisterBySmsCodeVo();
        vo.satActivityName(getTag());
        vo.setS(getSession());
        vo.setSc(mSms_auth_codeEt.getText().toString().trim());
        vo.setTn(mTnEt.getText().toString().trim());
        new RegisterBySmsCodeCommand(vo).execute();
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    /**
     * Cancels any countdown and restores the request button's label and enabled state; exceptions
     * are logged and swallowed.
     */
    protected void setSmsAuthCodeButtonEnable() {
        try {
            if (mCountDownTime != null) {
                mCountDownTime.cancel();
            }
            mGetSmsAuthCodeBtn.setText(R.string.get_sms_code);
            mGetSmsAuthCodeBtn.setEnabled(true);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    class RegistMainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            handle_Message(msg);
        }
    }

    /**
     * Shows the remaining ticks on the request button: count starts at millisInFuture /
     * countDownInterval, e.g. 60000 / 1000 = 60, and drops before each label, so the label counts
     * down from 59.
     */
    class CountDown extends CountDownTimer {

        private int count;

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            count = (int) (millisInFuture / countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            count--;
            mGetSmsAuthCodeBtn.setText(Html.fromHtml(getString(R.string.repeat_get)
                    + "<font color='#ff9000'>(" + count + ")</font>"));
            // Keeps the button disabled for the whole countdown, even if something re-enabled it.
            if (mGetSmsAuthCodeBtn.isEnabled()) {
                mGetSmsAuthCodeBtn.setEnabled(false);
            }
        }

        @Override
        public void onFinish() {
            // Restores the original label and lets the user request again.
            mGetSmsAuthCodeBtn.setText(getString(R.string.get_sms_code));
            mGetSmsAuthCodeBtn.setEnabled(true);
        }
    }

    /**
     * Cancels any earlier timer so two timers never write the same label, then starts a fresh one
     * of countDown seconds.
     */
    private void beginCountDown(int countDown) {
        if (mGetSmsAuthCodeBtn != null) {
            mGetSmsAuthCodeBtn.setEnabled(false);
        }
        if (mCountDownTime != null) {
            mCountDownTime.cancel();
        }
        mCountDownTime = new CountDown(countDown * 1000, 1000);
        mCountDownTime.start();
    }

    /**
     * Every message first unlocks the number field and submit button, then dispatches on msg.what;
     * cases other than 2001 and 2031 end with ToastUtil.handleResponse.
     */
    protected void handle_Message(Message msg) {
        LogUtil.i(getTag(), "handleMessage() msg.what=" + msg.what);
        int what = msg.what;
        Bundle data = msg.getData();

        // Stays -1 when the bundle has no "r" key.
        int result = -1;
        if (data.containsKey("r")) {
            result = (Integer) data.get("r");
        }
        setViewStatus(false);
        setGetSmscodeStatus(false);
        switch (what) {
            // Fills the code field from "identifyCode", clears any error and puts the cursor after
            // the last character.
            case 252:
                LogUtil.e("FILL_IDENTIFY_CODE");
                if (data.containsKey("identifyCode")) {
                    String authCode = data.getString("identifyCode");
                    LogUtil.i(TAG, "set authCode");
                    mSms_auth_codeEt.setText(authCode);
                    mSms_auth_codeEt.setError(null);
                    mSms_auth_codeEt.setSelection(authCode.length());
                }
                break;
            case 2000:
                // Records this activity as the SMS target, then shows a toast naming the number.
                GlobleManager.setSmsTaget(getTag());
                String toastStr = getString(R.string.sms_sended_text) + getTn();
                ToastUtil.showShortToast(toastStr);
                break;
            case 2001:
                // A result of 1118 opens the graphic-code screen.
                handleGetSmsCodeNotSucceed(result);
                // If a countdown exists and the message carries an interval other than -1, the
                // same data is reposted as 2031 to restart it; the return skips the general toast.
                if (mCountDownTime != null
                        && CommonUtils.getMSFI(data) != -1) {
                    Message restart = mHandler.obtainMessage(2031);
                    // Copies the bundle so the reposted message does not share it with the current
                    // one.
                    restart.setData(new Bundle(data));
                    mHandler.sendMessage(restart);
                }
                return;
            case 2003:
                break;
            case 2004:
                setViewStatus(false);
                // Opens the password step with the session from this message and the stored
                // number.
                Intent intent = new Intent(this, RegistOnlyByPassActivity.class);
                intent.putExtra("s", data.getString("s"));
                intent.putExtra("tn", getTn());
                startActivityForResultWithAppID(intent);
                break;
            case 2005:
                setViewStatus(false);
                break;
            case 2031:
                if (mCountDownTime != null) {
                    mCountDownTime.cancel();
                }
                // Replaces the countdown with one of the interval in seconds from the message,
                // e.g. 30 becomes 30000 ms; CommonUtils.beginCountDown starts it, and the return
                // skips the toast.
                mCountDownTime = new CountDown(CommonUtils.getMSFI(data) * 1000, 1000);
                CommonUtils.beginCountDown(CommonUtils.getMSFI(data), mGetSmsAuthCodeBtn,
                    mCountDownTime);
                return;
            default:
                LogUtil.e(what);
                break;
        }

        // Reached by every case except 2001 and 2031, with result -1 when the message had no code.
        ToastUtil.handleResponse(result, 0);
    }

    protected void handleGetSmsCodeNotSucceed(int result) {
        // Only 1118 triggers an action; every other code is ignored here.
        switch (result) {
            // a graphic verification code is required first
            case 1118:
                go2GvcActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the stored number as "username"; the outcome comes back in onActivityResult.
     */
    protected void go2GvcActivity() {
        Intent intent = new Intent(this, RegisterByGvcActivity.class);
        intent.putExtra("username", getTn());
        startActivityForResult(intent, requestCode);
    }

    /**
     * RESULT_OK: the new session is adopted and the SMS request is retried. 1006 is passed
     * up as 1005. Unknown codes reset the code field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                setSession(data.getStringExtra("s"));
                onGetSmsAuthCode();
                break;
            case 1004:
                setResult(1004);
                finish();
                break;
            case 1006:
                setResult(1005);
                finish();
                break;
            case 1007:
                // 1007 forwards the returned intent as well as the code.
                setResult(1007, data);
                finish();
                break;
            case 1008:
                setResult(1008);
                finish();
                break;
            case 1011:
                // 1011 closes this screen without setting a result.
                finish();
                break;
            default:
                initStatus();
                break;
        }

    }

    /**
     * Clears the code field, resets the request flag and unlocks the controls.
     */
    protected void initStatus() {
        mSms_auth_codeEt.setText("");
        mAlreadyGetSmsCode = false;
        setViewStatus(false);
    }

    protected String getTnEditTextString() {
        return mTnEt.getText().toString().trim();
    }

    @Override
    protected String getActivityName() {
        return TAG;
    }

    @Override
    protected Context getActivity() {
        return this;
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.register);
    }

    @Override
    protected AmigoActivity getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so its ticks stop touching this screen's views after it is destroyed.
        if (mCountDownTime != null) {
            mCountDownTime.cancel();
        }
        super.onDestroy();
    }
}
