/*
 * Drives the second step of binding a mobile number: the user types the SMS auth code and, when
 * the account has no email info, a new password, then submits. onCreate starts a 60-second
 * countdown that keeps the resend button disabled. onResume registers MyHandler with
 * HandlerManager under TAG and replays any stored last message; onPause unregisters it. submit()
 * and getSmsAuthCode() send requests through CommandManager under the same TAG, and MyHandler
 * turns the replies (401/400 for the bind, 391/390 for the resend) into UI changes. setWaiting()
 * locks the inputs while a bind request is pending, and removeWaiting() unlocks them when a reply
 * arrives.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoAlertDialog;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoCheckBox;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;
import amigoui.widget.AmigoTextView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.R;
import com.obtatec.account.helper.HindPasswordHelper;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.SmsReceiver;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.InputHelper;
import com.obtatec.account.sdk.core.utils.PassKeyUtil;
import com.obtatec.account.sdk.core.utils.RepeatClick;
import com.obtatec.account.sdk.core.vo.httpParVo.BindMobileNoCodeHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.BindMobileNoRefreshHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BindMobilePasswordFragment extends Fragment implements android.view.View.OnClickListener{
    /**
     * Key under which this fragment registers with HandlerManager, SmsReceiver and CommandManager,
     * so replies and stored messages are routed back here.
     */
    private static final String TAG = "BindMobilePasswordFragment";
    private AmigoEditText mPasswordEt;
    private AmigoCheckBox mPasswordCheckBox;
    private AmigoEditText mAuthCodeEt;
    private AmigoTextView mSmsSendedTv;
    private AmigoButton mSubmitBtn;
    private AmigoButton mGetAuthCodeBtn;
    private BindMobileActivity mActivity;
    
    private AmigoProgressBar mWaitPb;
    
    /**
     * Countdown length in seconds; beginCountDown multiplies it by 1000, so 60 becomes a 60,000 ms
     * timer ticking every 1,000 ms.
     */
    private final static int countDown = 60;
    private GNAccountSDKApplication mApp;
    
    /**
     * Created lazily by initTask and reused for every error-clearing task; onDestroy cancels it
     * and sets it to null.
     */
    private Timer mErrorPopTimer;
    
    /**
     * The only countdown meant to drive the resend button label; beginCountDown and reply 1042
     * cancel it before replacing it.
     */
    private CountDownTimer mCountDownTime;
    /**
     * A new Timer is made on each showSoftKeyboard call; cancelSoftKeyboard cancels the latest
     * one.
     */
    private Timer mTimer;
    private TimerTask mShowKeybordTask;
    
    private Handler mHandler ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("onCreate");
        // The handler must exist before onResume registers it and before initTask posts message
        // 1112 to it.
        mHandler = new MyHandler();
        mApp = GNAccountSDKApplication.getInstance();
        SmsReceiver.setBindMobilePasswordFragmentName(TAG);
        // The cast assumes the host is BindMobileActivity; any other host throws
        // ClassCastException here.
        mActivity = (BindMobileActivity) getActivity();
        // mGetAuthCodeBtn is still null at this point, so beginCountDown skips disabling it, and
        // the disabling is left to CountDown.onTick.
        beginCountDown(countDown);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bindmobile_password_fragment,container,false);
        // The password field and its checkbox are both looked up inside the set_password_edit_ll
        // container rather than directly in the root view.
        mPasswordEt = (AmigoEditText) view.findViewById(R.id.set_password_edit_ll).findViewById(R.id.password_edittext);
        mPasswordCheckBox = (AmigoCheckBox) view.findViewById(R.id.set_password_edit_ll).findViewById(R.id.hide_password_checkbox);
        mPasswordEt.setHint(R.string.bind_mobile_password_hint);
        HindPasswordHelper.init(mPasswordEt,mPasswordCheckBox);
        mPasswordEt.requestFocus();
        mAuthCodeEt = (AmigoEditText) view.findViewById(R.id.auth_code_edittext);
        // With email info the password row is hidden; submit() then skips checkPassword, and only
        // the code field is passed to handleSubmitButton below.
        if(CommonUtils.hasEmailInfo()){
            view.findViewById(R.id.set_password_ll).setVisibility(View.GONE);
        }
        mSubmitBtn = (AmigoButton) view.findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
        mGetAuthCodeBtn = (AmigoButton) view.findViewById(R.id.get_Auth_code_btn);
        mGetAuthCodeBtn.setOnClickListener(this);
        // The label starts at the full count to match the countdown already started in onCreate.
        mGetAuthCodeBtn.setText(getString(R.string.repeat_get)+ " "+ countDown);
        mWaitPb=(AmigoProgressBar) view.findViewById(R.id.wait_pb);
        mSmsSendedTv = (AmigoTextView) view.findViewById(R.id.sms_sended_description);
        // Arguments must hold "tel_no" and "session"; a fragment created without arguments fails
        // here.
        mSmsSendedTv.setText(getString(R.string.sms_sended_text)+getArguments().getString("tel_no"));
        Animation anim = AnimationUtils.loadAnimation(mApp.getContext(), R.anim.sms_down_appear);
        mSmsSendedTv.setAnimation(anim);
        mSmsSendedTv.setVisibility(View.VISIBLE);
        if(CommonUtils.hasEmailInfo()){
            InputHelper.handleSubmitButton(mSubmitBtn, mAuthCodeEt);
        }else{
            InputHelper.handleSubmitButton(mSubmitBtn, mPasswordEt,mAuthCodeEt);
        }
        return view;
    }

    public void onPause() {
        // Unregistering while paused pairs with addHandler in onResume; replies that arrive in
        // between are picked up through getLastMessage on resume.
        HandlerManager.removeHandler(TAG);
        // Stops a pending keyboard toggle that was scheduled by onResume but has not run yet.
        cancelSoftKeyboard();
        super.onPause();
    }

    /**
     * Rewrites the resend button label once per tick, using its own counter instead of
     * millisUntilFinished; for 60,000 ms at 1,000 ms the counter starts at 60, so the first tick
     * shows 59.
     */
    class CountDown extends CountDownTimer{
        private int count;

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            count = (int) (millisInFuture / countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            count--;
            mGetAuthCodeBtn.setText(getString(R.string.repeat_get)+ " "+ count);
            // Re-disables the button on every tick, so a removeWaiting call during the countdown
            // cannot leave resend enabled for long.
            if(mGetAuthCodeBtn.isEnabled()){
                mGetAuthCodeBtn.setEnabled(false);
            }
        }
        @Override
        public void onFinish() {
            // At the end the label goes back to the full count, not 0, and resend becomes
            // available.
            mGetAuthCodeBtn.setText(getString(R.string.repeat_get)+ " "+ countDown);
            mGetAuthCodeBtn.setEnabled(true);
        }
    }
    public void onResume() {
        super.onResume();
        // Skips the keyboard while the activity reports a pending request, because the inputs are
        // disabled in that state.
        if(!mActivity.isWaiting()){
            showSoftKeyboard();
        }
        // Replays the last message HandlerManager kept for TAG, so a reply that came in while
        // paused is still handled. It is sent before addHandler re-registers the handler.
        Message msg = HandlerManager.getLastMessage(TAG);
        if( msg != null){
            mHandler.sendMessage(msg);
        }
        HandlerManager.addHandler(TAG,mHandler);
        handleChameleonColor();
    }
    
    private void handleChameleonColor()  {
        CommonUtils.setBackgroundColor(this);
    }
    
    /**
     * Dispatches on msg.what. "info" is a fallback text that is shown only by the failure cases
     * that have no "r" status.
     */
    class MyHandler extends Handler{

        public void handleMessage(Message msg) {
            int what = msg.what;
            LogUtil.i(TAG,"what="+what);
            Bundle data = msg.getData();
            String info;
            if (data.getString("info") == null) {
                info = getString(R.string.unusual);
            } else {
                info = data.getString("info");
            }
            switch (what) {
            case 401:
                LogUtil.e("BIND_MOBILE_NO_CODE_SUCCESS");
                // On success the bound phone number becomes both the current and the old username,
                // in memory and through CommonUtils.
                mApp.setUsername(getArguments().getString("tel_no"));
                mApp.setOldUsername(getArguments().getString("tel_no"));
                CommonUtils.saveOldUsername(getArguments().getString("tel_no"));
                // A new pass_key is built from the user id and the trimmed password only when the
                // password row was shown; otherwise the existing pass_key is saved unchanged.
                if(!CommonUtils.hasEmailInfo()){
                    mApp.setPass_key(Utils.createPassKey(mApp.getUser_id(),
                            Utils.createPassPlain(mPasswordEt.getText().toString().trim())));
                }
                // Stores username and the encoded pass_key in the SDK's private preferences;
                // commit() writes synchronously before the activity finishes.
                SharedPreferences sp = mActivity.getSharedPreferences(GNAccountSDKApplication.getSpName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("username", mApp.getUsername());
                editor.putString("pass_key", PassKeyUtil.encodePasskey(mApp.getPass_key()));
                editor.commit();
                removeWaiting();
                // Reports BIND_MOBILE_SUCCESS to the caller and marks the bind as done before finishing the
                // activity.
                mActivity.setResult(GioneeAccount.BIND_MOBILE_SUCCESS);
                mActivity.setIsBindMobileSuccess(true);
                mActivity.finish();
                break;
            case 252:
                LogUtil.e("FILL_IDENTIFY_CODE");
                // Fills the code field only if the message carries "identifyCode", clears any
                // error on it and puts the cursor at the end.
                if (data.containsKey("identifyCode")) {
                    String authCode = data.getString("identifyCode");
                    LogUtil.i(TAG, "set authCode");
                    mAuthCodeEt.setText(authCode);
                    mAuthCodeEt.setError(null);
                    mAuthCodeEt.setSelection(authCode.length());
                }
                break;
            case 400:
                LogUtil.e("BIND_MOBILE_NO_CODE_FAIL");
                // A failed bind clears the typed code. When "r" is present, its toast or dialog
                // replaces the generic info toast, and an unlisted "r" shows nothing.
                mAuthCodeEt.setText("");
                removeWaiting();
                if (data.containsKey("r")) {
                    int status = data.getInt("r");
                        switch (status) {
                        case 1011:
                            Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1011), Toast.LENGTH_SHORT).show();
                            break;
                        case 1020:
                            Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1020), Toast.LENGTH_SHORT).show();
                            break;
                        case 1031:
                            Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1031), Toast.LENGTH_SHORT).show();
                            break;
                        case 1040:
                        case 1111:
                            // Both statuses show the session-timeout dialog, whose confirm button
                            // navigates back.
                            showDialog();
                            break;
                        case 1100:
                            Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1100), Toast.LENGTH_SHORT).show();
                            break;
                        case 1101:
                            Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.sms_auth_code_error), Toast.LENGTH_SHORT).show();
                            break;
                        case 1110:
                            Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1110), Toast.LENGTH_SHORT).show();
                            break;
                        case 1114:
                            Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.sms_auth_code_outtime), Toast.LENGTH_SHORT).show();
                            break;
                        case 1221:
                            Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.account_has_registed), Toast.LENGTH_SHORT).show();
                            break;
    
                        default:
                            break;
                    }
                        break;
                } 
                Toast.makeText(mApp.getContext(), info, Toast.LENGTH_SHORT).show();
                break;
            case 391:
                LogUtil.e("BIND_MOBILE_NO_REFRESH_SUCCESS");
                // The sent-notice text hidden by getSmsAuthCode is shown again, and the 60-second
                // lockout restarts.
                Animation anim = AnimationUtils.loadAnimation(mApp.getContext(), R.anim.sms_down_appear);
                mSmsSendedTv.setAnimation(anim);
                mSmsSendedTv.setVisibility(View.VISIBLE);
                removeWaiting();
                beginCountDown(countDown);
                break;
            case 390:
                LogUtil.e("BIND_MOBILE_NO_REFRESH_FAIL");
                // A failed resend re-enables all inputs through removeWaiting. The "r" handling
                // follows the same pattern as the bind failure above.
                removeWaiting();
                if (data.containsKey("r")) {
                    int status = data.getInt("r");
                        switch (status) {
                        case 1010:
                            Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1010), Toast.LENGTH_SHORT).show();
                            break;
                        case 1011:
                            Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1011), Toast.LENGTH_SHORT).show();
                            break;
                        case 1020:
                            Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1020), Toast.LENGTH_SHORT).show();
                            break;
                        case 1031:
                            Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1031), Toast.LENGTH_SHORT).show();
                            break;
                        case 1040:
                        case 1111:
                            showDialog();
                            break;
                        case 1042:
                            Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1042_reset_ready), Toast.LENGTH_SHORT).show();
                            // The wait time comes from CommonUtils.getMSFI(data) in seconds; the
                            // old countdown is cancelled only when that value is not -1. For
                            // example, 30 gives a 30,000 ms CountDown whose counter starts at 30,
                            // started by CommonUtils.beginCountDown with the button.
                            if(mCountDownTime!=null){
                                //取消之前的倒计时
                                if(CommonUtils.getMSFI(data)!=-1){
                                    mCountDownTime.cancel();
                                }
                            }
                            mCountDownTime = new CountDown(CommonUtils.getMSFI(data)*1000, 1000L);
                            CommonUtils.beginCountDown(CommonUtils.getMSFI(data),mGetAuthCodeBtn, mCountDownTime);
                            break;
                        case 1110:
                            Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1110), Toast.LENGTH_SHORT).show();
                            break;
    
                        default:
                            break;
                    }
                    break;
                }
                Toast.makeText(mApp.getContext(), info, Toast.LENGTH_SHORT).show();
                break;
            // Posted by initTask 1.5 s after a password error, to clear the error popup from the
            // password field.
            case 1112:
                LogUtil.e("CHANGE_LIGHT_STATUS");
                mPasswordEt.setError(null);
                break;
            }
        }
    }
    public void onClick(View v) {
        // Ignores a click that RepeatClick reports as a fast double click, so a request is not
        // sent twice.
        if(RepeatClick.isFastDoubleClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.submit_btn:
                // Both buttons check connectivity first and fall back to Utils.handleNoNetWork
                // instead of sending the request.
                if(Utils.isNetworkConnected()){
                    submit();
                }else{
                    Utils.handleNoNetWork();
                }
                break;
            case R.id.get_Auth_code_btn:
                if(Utils.isNetworkConnected()){
                    getSmsAuthCode();
                }else{
                    Utils.handleNoNetWork();
                }
                break;
        }
    }
    /**
     * The password is trimmed but the SMS code is not. The password is sent even on the email-info
     * path, where its row is hidden.
     */
    private void submit() {
        String session = getArguments().getString("session");
        String password = mPasswordEt.getText().toString().trim();
        String tel_no  = getArguments().getString("tel_no");
        String smsCode = mAuthCodeEt.getText().toString();
        if(CommonUtils.hasEmailInfo()){
            if(!TextUtils.isEmpty(smsCode)){
                setWaiting();
                CommandManager.bindMobileNoCode(TAG,new BindMobileNoCodeHttpParVo(session, tel_no, smsCode,password));
            } else{
                mAuthCodeEt.requestFocus();
                mAuthCodeEt.setError(getString(R.string.gvCode_null));
            }
        }else{
            if(checkPassword(password) ){
                if(!TextUtils.isEmpty(smsCode)){
                    setWaiting();
                    CommandManager.bindMobileNoCode(TAG,new BindMobileNoCodeHttpParVo(session, tel_no, smsCode,password));
                } else{
                    mAuthCodeEt.requestFocus();
                    mAuthCodeEt.setError(getString(R.string.gvCode_null));
                }
            }
        }
       
    }
    /**
     * Returns true only for a non-empty password that passes Utils.isPasswordRule. Both failure
     * paths put focus on the field and schedule the delayed error clearing.
     */
    private boolean checkPassword(String password) {
        boolean isPassword = false;
        if (password == null || "".equals(password)) {
            mPasswordEt.setError(getString(R.string.login_password_not_null));
            mPasswordEt.requestFocus();
            initTask();
        } else if (!Utils.isPasswordRule(password)) {
            Utils.showPasswordErrorTv(mActivity,mPasswordEt, password);
            mPasswordEt.requestFocus();
            initTask();
        } else {
            isPassword = true;
        }
        return isPassword;
    }
    /**
     * Each call adds another one-shot task to the shared Timer; after 1,500 ms the task posts 1112
     * through mHandler, so the UI change runs on the handler's thread.
     */
    private void initTask() {
        if(mErrorPopTimer==null){
            mErrorPopTimer = new Timer();
        }
        TimerTask ErrorPopTask = new TimerTask() {
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1112;
                mHandler.sendMessage(msg);
            }
        };
        mErrorPopTimer.schedule(ErrorPopTask, 1500);
    }
    /**
     * Cancelling the previous timer first keeps two countdowns from writing to the same button
     * label.
     */
    private void beginCountDown(int countDown) {
        if (mGetAuthCodeBtn != null) {
            mGetAuthCodeBtn.setEnabled(false);
        }
        if (mCountDownTime != null) {
            mCountDownTime.cancel();
        }
        mCountDownTime = new CountDown(countDown*1000, 1000);
        mCountDownTime.start();
    }
    /**
     * The button stays disabled until the reply: 391 restarts the countdown, and 390 re-enables it
     * through removeWaiting.
     */
    private void getSmsAuthCode() {
        LogUtil.e("getSmsAuthCode()");
        //清除另两项
        mSmsSendedTv.setVisibility(View.INVISIBLE);
        mAuthCodeEt.setText("");
        mGetAuthCodeBtn.setEnabled(false);
        CommandManager.bindMobileNoRefresh(TAG, new BindMobileNoRefreshHttpParVo(getArguments().getString("session")));
    }
    
    /**
     * Dropping the stored last message keeps a later instance with the same TAG from replaying
     * this fragment's old reply.
     */
    public void onDestroy() {
        LogUtil.i(TAG, "onDestory");
        if (mCountDownTime != null) {
            mCountDownTime.cancel();
        }
        if (mErrorPopTimer != null) {
            mErrorPopTimer.cancel();
            mErrorPopTimer = null;
        }
        HandlerManager.removeLastMessage(TAG);
        super.onDestroy();
    }
    /**
     * Locks every input and the resend button and shows the spinner; the activity's waiting flag
     * also stops onResume from opening the keyboard.
     */
    private void setWaiting() {
        mActivity.setWaiting();
        mSubmitBtn.setEnabled(false);
        mPasswordEt.setEnabled(false);
        mGetAuthCodeBtn.setEnabled(false);
        mAuthCodeEt.setEnabled(false);
        mWaitPb.setVisibility(View.VISIBLE);
    }
    /**
     * Unlocks everything, including the resend button even if a countdown is running; the next
     * onTick disables it again.
     */
    private void removeWaiting() {
        mActivity.removeWaiting();
        mSubmitBtn.setEnabled(true);
        mPasswordEt.setEnabled(true);
        mGetAuthCodeBtn.setEnabled(true);
        mAuthCodeEt.setEnabled(true);
        mWaitPb.setVisibility(View.GONE);
    }
    /**
     * Toggles the soft keyboard from a Timer thread 1 s later. Because it is a toggle, it can also
     * hide a keyboard that is already showing.
     */
    private void showSoftKeyboard() {
        mShowKeybordTask = new TimerTask() {
         @Override
         public void run() {
             LogUtil.i("showSoftKeyboard");
             InputMethodManager inputManager = (InputMethodManager) mApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
             inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
         }
        };
        mTimer = new Timer();
        mTimer.schedule(mShowKeybordTask, 1000);
    }
    /**
     * Does nothing until showSoftKeyboard has run once; otherwise it cancels both the task and its
     * Timer.
     */
    private void cancelSoftKeyboard() {
        if (mShowKeybordTask != null) {
            mTimer.cancel();
            mShowKeybordTask.cancel();
        }
    }
    /**
     * The dialog cannot be dismissed by touching outside it, so the user has to confirm, which
     * then leaves this step.
     */
    private void showDialog() {
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(mActivity, 6);
        builder.setMessage(R.string.session_timeout);
        builder.setTitle(R.string.retry);
        builder.setPositiveButton(R.string.confirm_space,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        gotoforwardFragment();
                    }

                }).show().setCanceledOnTouchOutside(false);
    }
    /**
     * Uses the activity's back handling to leave this step after a session timeout.
     */
    private void gotoforwardFragment(){
        LogUtil.e("gotoforwardFragment()");
        getActivity().onBackPressed();
    }
}
