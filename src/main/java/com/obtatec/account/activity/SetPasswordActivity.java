/*
 * Runs the password-setting screen, where the user requests an SMS code and then submits it with a
 * new password. Button clicks start requests through CommandManager under the name
 * "SetPasswordActivity"; a handler registered with HandlerManager under that same name reacts to
 * numeric message codes and updates the form. setWaiting and cancleWaiting bracket each request,
 * and isWaiting blocks back navigation in between. After a code is sent, a 60-second countdown
 * keeps the code button unclickable, and the static sCountDown lets a new instance resume a
 * countdown in onResume.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoActionBar;
import amigoui.changecolors.ChameleonColorManager;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoCheckBox;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;
import amigoui.widget.AmigoTextView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.obtatec.account.AccountService;
import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.RepeatClick;
import com.obtatec.account.sdk.core.vo.httpParVo.SetPasswordHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetSmsIdentifyCodeHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private AmigoEditText mIdentifyCodeEt;
    private AmigoEditText mSetPasswordEt;
    private AmigoButton mGetIdentifyCodeBtn;
    private AmigoButton mSubmitBtn;
    private AmigoActionBar mActionBar;
    public AmigoProgressBar mWaitPb;
    public CountDownTimer mCountDownTime;
    private boolean isWaiting;
    private AmigoCheckBox mLightCb;
    private Timer mErrorPopTimer;
    /**
     * Seconds left on a countdown, set from outside through setCountDown; being static, it
     * outlives any single instance of this screen.
     */
    private static int sCountDown;

    /**
     * The value is in seconds: onResume passes it to beginCountDown, which multiplies it by 1000.
     */
    public static void setCountDown(int countDown) {
        sCountDown = countDown;
    }

    private AmigoTextView mInformationTv;
    private GNAccountSDKApplication mApp;
    private final String TAG = "SetPasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = GNAccountSDKApplication.getInstance();
        initView();
        // The handler must exist before it is registered under the name that the CommandManager
        // calls in this class use.
        mHandler = new SetPasswordActivityHandler();
        mActivityName = "SetPasswordActivity";

        HandlerManager.addHandler("SetPasswordActivity", mHandler);
    }

    private void initView() {
        setContentView(R.layout.set_password);

        Utils.initCommonActionBar(getAmigoActionBar(), R.string.set_password, this);

        mIdentifyCodeEt = (AmigoEditText) findViewById(R.id.identifyCode_edittext);
        mSetPasswordEt = (AmigoEditText) findViewById(R.id.password_edittext);
        mSubmitBtn = (AmigoButton) findViewById(R.id.submit_button);
        mSubmitBtn.setOnClickListener(this);
        mGetIdentifyCodeBtn = (AmigoButton) findViewById(R.id.get_identify_code_btn);
        mGetIdentifyCodeBtn.setOnClickListener(this);
        mInformationTv = (AmigoTextView) findViewById(R.id.imformation_tv);
        mWaitPb = (AmigoProgressBar) findViewById(R.id.wait_pb);
        mLightCb = (AmigoCheckBox) findViewById(R.id.light_checkbox);
        // Switches the password field between visible and hidden text, then puts the cursor back
        // at the end of the text.
        mLightCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSetPasswordEt
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mSetPasswordEt.setSelection(mSetPasswordEt.getText().length());
                } else {
                    mSetPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    mSetPasswordEt.setSelection(mSetPasswordEt.getText().length());
                }

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only values above 1 restart the timer; for example, 30 gives a 30-second countdown with
        // the code button unclickable until onFinish.
        if (sCountDown > 1) {
            beginCountDown(sCountDown);
            this.mGetIdentifyCodeBtn.setClickable(false);
        }
    }

    class SetPasswordActivityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            LogUtil.i(TAG, "msg.what=" + what);
            Bundle bundle = msg.getData();
            // Falls back to the generic unusual-error string when the message carries no "info".
            String info = bundle.getString("info") == null ? getResources().getString(
                    R.string.unusual) : bundle.getString("info");
            // Every message clears the hint, so the waiting-for-SMS text set by 251 is wiped by
            // the next message, including 252.
            mInformationTv.setText("");
            switch (what) {
                // The SMS request failed: show the reason and let the user ask for a code again.
                case 250:
                    Toast.makeText(mApp.getContext(), info, Toast.LENGTH_SHORT).show();
                    cancleWaiting();
                    mGetIdentifyCodeBtn.setClickable(true);
                    break;
                // The code was sent: start the 60-second countdown here and send task 26 to
                // AccountService.
                case 251:
                    cancleWaiting();
                    mInformationTv.setText(R.string.wait_identifyCode_sms);
                    beginCountDown(60);
                    beginCountDownBackground();
                    mGetIdentifyCodeBtn.setClickable(false);
                    break;
                case 260:
                    // Must run before finish because it reads the new password from the field.
                    handleSetPasswordSuccess();
                    cancleWaiting();
                    finish();
                    break;
                case 261:
                    Toast.makeText(mApp.getContext(), info, Toast.LENGTH_SHORT).show();
                    cancleWaiting();
                    break;
                case 252:
                    if (bundle.containsKey("identifyCode")) {
                        String identifyCode = bundle.getString("identifyCode");
                        LogUtil.i(TAG, "set identifyCode");
                        mIdentifyCodeEt.setText(identifyCode);
                    }
                    break;
                // Posted by the initTask timer 1.5 seconds after a password error, to clear the
                // error and show the visibility checkbox again.
                case 1112:
                    mSetPasswordEt.setError(null);
                    mLightCb.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and the error timer so that neither updates views after the screen
        // is gone.
        if (mCountDownTime != null) {
            mCountDownTime.cancel();
        }
        if (mErrorPopTimer != null) {
            mErrorPopTimer.cancel();
            mErrorPopTimer = null;
        }
        super.onDestroy();
        ChameleonColorManager.getInstance().onDestroy(this);
    }

    @Override
    public void onClick(View v) {
        // A click that RepeatClick treats as a fast double click is ignored entirely.
        if (!RepeatClick.isFastDoubleClick()) {
            int id = v.getId();
            switch (id) {
                case R.id.get_identify_code_btn:
                    if (Utils.isNetworkConnected()) {
                        getSmsIdentifyCode();
                    } else {
                        Utils.handleNoNetWork();
                    }
                    break;
                case R.id.submit_button:
                    String identifyCode = mIdentifyCodeEt.getText().toString().trim();
                    // A code that is empty after trimming is rejected here. Surrounding whitespace
                    // is trimmed when the code is sent.
                    if (identifyCode.isEmpty()) {
                        mIdentifyCodeEt.setError(getString(R.string.please_input_identify_code));
                        mIdentifyCodeEt.requestFocus();
                    } else if (checkPassword()) {
                        if (Utils.isNetworkConnected()) {
                            setPassword();
                        } else {
                            Utils.handleNoNetWork();
                        }
                    }
                    break;
                default:
            }
        }
    }

    private void getSmsIdentifyCode() {
        setWaiting();
        CommandManager.getSmsIdentifyCode("SetPasswordActivity",
                (new GetSmsIdentifyCodeHttpParVo()));
        // Clickable is separate from enabled: cancleWaiting re-enables the button, but it stays
        // unclickable until a 250 reply or the countdown's onFinish.
        mGetIdentifyCodeBtn.setClickable(false);
    }

    private void setPassword() {
        setWaiting();
        // The password-set session and username come from the application singleton; the new
        // password and the code are both trimmed.
        CommandManager.setPassword("SetPasswordActivity", (new SetPasswordHttpParVo(
                GNAccountSDKApplication.getInstance().getPasswordSetSeesion(), mSetPasswordEt
                        .getText().toString().trim(), GNAccountSDKApplication.getInstance()
                        .getUsername(), mIdentifyCodeEt.getText().toString().trim())));
    }

    private void beginCountDownBackground() {
        Intent intent = new Intent(this, AccountService.class);
        intent.putExtra("task", 26);
        startService(intent);
    }

    private void beginCountDown(int countDown) {
        if (mCountDownTime != null) {
            mCountDownTime.cancel();
        }
        // Seconds become milliseconds with a one-second tick, so 60 gives new CountDown(60000,
        // 1000).
        mCountDownTime = new CountDown(countDown * 1000, 1000);
        mCountDownTime.start();
    }

    private void setWaiting() {
        mIdentifyCodeEt.setEnabled(false);
        mSetPasswordEt.setEnabled(false);
        mSubmitBtn.setEnabled(false);
        mGetIdentifyCodeBtn.setEnabled(false);
        mLightCb.setEnabled(false);
        isWaiting = true;
        // Disables every input and shows the progress bar until cancleWaiting runs on a reply.
        mWaitPb.setVisibility(View.VISIBLE);
    }

    private void cancleWaiting() {
        mIdentifyCodeEt.setEnabled(true);
        mSetPasswordEt.setEnabled(true);
        mSubmitBtn.setEnabled(true);
        mGetIdentifyCodeBtn.setEnabled(true);
        mLightCb.setEnabled(true);
        mWaitPb.setVisibility(View.GONE);
        isWaiting = false;
    }

    class CountDown extends CountDownTimer {
        private int count;

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Number of ticks expected, 60000 / 1000 = 60 for a one-minute countdown.
            count = (int) (millisInFuture / countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Decrements before display, so the first tick labels the button with 59 when count
            // starts at 60.
            count--;
            mGetIdentifyCodeBtn.setText(getString(R.string.get_identifyCode) + " " + count);
        }

        @Override
        public void onFinish() {
            // Restores the plain label and makes the button usable again once time runs out.
            mGetIdentifyCodeBtn.setText(getString(R.string.get_identifyCode));
            mGetIdentifyCodeBtn.setClickable(true);
        }

    }

    private boolean checkPassword() {
        boolean valid = false;
        String password = mSetPasswordEt.getText().toString();
        // For an empty password, show the not-null error, hide the visibility checkbox and
        // schedule its return with initTask.
        if ("".equals(password) || password == null) {
            mSetPasswordEt.setError(getString(R.string.login_password_not_null));
            mLightCb.setVisibility(View.GONE);
            mSetPasswordEt.requestFocus();
            initTask();
        } else if (!Utils.isPasswordRule(password)) {
            // Utils.showPasswordErrorTv shows the rule error on the field; the checkbox stays
            // hidden until message 1112 arrives.
            mLightCb.setVisibility(View.GONE);
            Utils.showPasswordErrorTv(this, mSetPasswordEt, password);
            mSetPasswordEt.requestFocus();
            initTask();
        } else {
            valid = true;
        }
        return valid;
    }

    private void initTask() {
        // One Timer is reused for the life of the screen; each error adds another task that fires
        // after 1500 ms.
        if (mErrorPopTimer == null) {
            mErrorPopTimer = new Timer();
        }

        final TimerTask ErrorPopTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1112;
                // The task runs on the Timer thread, so it sends a message to mHandler instead of
                // touching views directly.
                mHandler.sendMessage(msg);

            }
        };
        mErrorPopTimer.schedule(ErrorPopTask, 1500);
    }

    /**
     * A "needLogout" extra set to true logs the account out; otherwise, if a user is logged in,
     * the account is saved with the new trimmed password.
     */
    protected void handleSetPasswordSuccess() {
        if (this.getIntent().hasExtra("needLogout")
                && this.getIntent().getBooleanExtra("needLogout", false)) {
            AccountUtil.logout();
        } else if (mApp.isLogined()) {
            // The pass key is made from the password: keep the login with the new one.
            CommonUtils.saveAccount(true, mApp.getUser_id(), mApp.getUsername(), mSetPasswordEt.getText().toString().trim());
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button goes through onBack, which does nothing while a request is
                // pending; the item is still passed to super afterwards.
                onBack();
                break;
            default:
                break;
        }

        return super.onMenuItemSelected(featureId, item);
    }

    private void cancelCountDownBackground() {
        Intent intent = new Intent(this, AccountService.class);
        intent.putExtra("task", 27);
        startService(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself hide the keyboard when the finger lifts.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            closeKeyboard();
        }
        return super.onTouchEvent(event);
    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mSetPasswordEt != null) {
            // Uses the password field's window token, which belongs to the whole window, so the
            // keyboard hides whichever field has focus.
            imm.hideSoftInputFromWindow(mSetPasswordEt.getWindowToken(), 0);
        }
    }

    /**
     * 当用户点击手机的返回键时，会调用此方法
     */
    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onBack() {
        LogUtil.i(TAG, "onBack");
        // Back is ignored while a request is pending, so the user cannot leave before the reply
        // re-enables the form.
        if (!isWaiting) {
            super.onBackPressed();
        }
    }

}
