/*
 * A Fragment that runs the password-reset step where the user enters an SMS code: it sends the
 * code, the "session" argument and the "tel_no" argument through CommandManager, then acts on
 * numbered result messages that arrive on MyHandler. Results reach the handler only while it is
 * registered with HandlerManager under TAG, which happens in onResume and is undone in onPause. A
 * CountDown drives the label and enabled state of the get-code button, and it is recreated
 * whenever a new wait period starts. On success it moves on to ResetNewFragment, it can branch to
 * ResetBySTextFragment, and on session errors it returns to ResetReadyFragment.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoAlertDialog;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;
import amigoui.widget.AmigoTextView;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.SmsReceiver;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.InputHelper;
import com.obtatec.account.sdk.core.utils.RepeatClick;
import com.obtatec.account.sdk.core.vo.httpParVo.ResetByCodeHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.ResetQuestionHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.ResetRefCodeHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the UI for code entry and reacts to server results; every request is tagged with TAG so
 * that HandlerManager can route the reply back to this fragment's handler.
 */
public class ResetByCodeFragment extends Fragment implements View.OnClickListener{
	private static final String TAG = "ResetByCodeFragment";
	/**
	 * Length in seconds of the resend wait. It is used for the timer duration (60 * 1000 ms) and
	 * for the button label.
	 */
	private static final int countDown = 60;
	private ResetPasswordActivity mActivity;
	private CountDownTimer mCountDownTime;
	private Handler mHandler;
	private GNAccountSDKApplication mApp;
	private AmigoButton mNextStepBtn;
	private AmigoEditText mAuthCodeEt;
	private AmigoButton mGetAuthCodeBtn;
	private AmigoProgressBar mWaitPb;
	private AmigoTextView mResetPasswordBySTextTv;
	/**
	 * Question text stored when result 280 arrives. While it is empty, tapping the link asks for
	 * the question again instead of opening the question screen.
	 */
	private String mQuestion;
	private TimerTask mShowKeybordTask;
	private Timer mTimer;
	/**
	 * Phone number from the "tel_no" argument, passed on to whichever fragment comes next.
	 */
	private String tn = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate");
		// The handler must exist before onResume, which replays any pending message into it.
		mHandler = new MyHandler();
		mApp = GNAccountSDKApplication.getInstance();
		SmsReceiver.setResetPasswordActivityName(TAG);
		
		mActivity = (ResetPasswordActivity) getActivity();
		
		mCountDownTime = new CountDown(countDown * 1000, 1000);
		CommonUtils.beginCountDown(countDown, mGetAuthCodeBtn, mCountDownTime);
		// When the account has a question set, it is fetched early so the link can open that
		// screen on the first tap.
		if(getArguments().getInt("hasSText") == 1){
			resetQuestion();
		}
		tn = getArguments().getString("tel_no");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.i(TAG, "onCreateView");
		View view;
		// Devices below Lollipop get a separate layout; both layouts must define the same view
		// ids.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			view = inflater.inflate(R.layout.resetpassword_fragment2, container, false);
		}else{
			view = inflater.inflate(R.layout.resetpassword_fragment2_l, container, false);
		}
		mResetPasswordBySTextTv = (AmigoTextView)view.findViewById(R.id.reset_password_by_stext_tv);
		mResetPasswordBySTextTv.setOnClickListener(this);
		// The question link appears only when the account has a question and the app is not in
		// oversea mode.
		if(getArguments().getInt("hasSText") == 1 && !GNAccountSDKApplication.isOversea()){
			mResetPasswordBySTextTv.setVisibility(View.VISIBLE);
		}
		mNextStepBtn = (AmigoButton) view.findViewById(R.id.next_step_button);
		mNextStepBtn.setOnClickListener(this);
		mGetAuthCodeBtn = (AmigoButton) view.findViewById(R.id.get_Auth_code_btn);
		mGetAuthCodeBtn.setOnClickListener(this);
		// Starts with the full wait shown, for example "<repeat_get> 60", before the first tick
		// updates it.
		mGetAuthCodeBtn.setText(getString(R.string.repeat_get) + " " + countDown);
		mWaitPb = (AmigoProgressBar)view.findViewById(R.id.wait_pb);
		mAuthCodeEt = (AmigoEditText)view.findViewById(R.id.auth_code_edittext);
		mAuthCodeEt.requestFocus();
		
		// Ties the submit button's state to the code field through InputHelper.
		InputHelper.handleSubmitButton(mNextStepBtn, mAuthCodeEt);
		ResetPasswordActivity activity = (ResetPasswordActivity)getActivity();
		activity.setNeedShowExitDialog(true);
		TextView waitSmsDesTv = (AmigoTextView)view.findViewById(R.id.wait_sms_description);
		Animation anim = AnimationUtils.loadAnimation(mApp.getContext(), R.anim.down_appear);
		waitSmsDesTv.setAnimation(anim);
		return view;
	}
	
	@Override
	public void onPause() {
		HandlerManager.removeHandler(TAG);
		cancelSoftKeyboard();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The keyboard is not raised while the activity reports a request in progress.
		if(!mActivity.isWaiting()){
			showSoftKeyboard();
		}
		// Any last message HandlerManager holds under TAG is handed to the handler before the
		// handler is registered again.
		Message msg = HandlerManager.getLastMessage(TAG);
		if(msg != null){
			mHandler.sendMessage(msg);
		}
		HandlerManager.addHandler(TAG, mHandler);
		handleChameleonColor();
	}

    private void handleChameleonColor() {
        CommonUtils.setBackgroundColor(this);
    }
	
	@Override
	public void onClick(View v) {
		// Fast double taps are dropped, and each action checks the network before sending a
		// request.
		if(!RepeatClick.isFastDoubleClick()){
			switch (v.getId()) {
				case R.id.next_step_button:
					if(Utils.isNetworkConnected()){
						resetByCode();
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
				case R.id.reset_password_by_stext_tv:
					if(Utils.isNetworkConnected()){
						// The first tap without a question only requests it. Result 280 stores it,
						// and the user must tap again to navigate.
						if(TextUtils.isEmpty(mQuestion)){
							resetQuestion();
						}else{
							gotoResetByStext(mQuestion);
						}
					}else{
						Utils.handleNoNetWork();
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 重置密码：验证验证码是否匹配
	 */
	private void resetByCode(){
		String username = getArguments().getString("tel_no");
		String session = getArguments().getString("session");
		String smsCode = mAuthCodeEt.getText().toString();
		// An empty code sends nothing and puts an error on the field. A non-empty code locks the
		// UI until result 300 or 301 calls removeWaiting.
		if(!TextUtils.isEmpty(smsCode)){
			setWaiting();
			CommandManager.resetByCode2(TAG, new ResetByCodeHttpParVo(session, username, smsCode));
		}else{
			mAuthCodeEt.requestFocus();
			mAuthCodeEt.setError(getString(R.string.gvCode_null));
		}
	}
	
	private void resetQuestion() {
		CommandManager.resetQuestion2(TAG, new ResetQuestionHttpParVo(
				getArguments().getString("session")));
	}
	
	/**
	 * 获取验证码
	 */
	private void getSmsAuthCode(){
		// Clears the old code and disables the button until result 320 or 322 arrives.
		mAuthCodeEt.setText("");
		mGetAuthCodeBtn.setEnabled(false);
		CommandManager.resetRefCode2(TAG, new ResetRefCodeHttpParVo(getArguments().getString("session")));
	}
	
	private void nextStep(){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ResetNewFragment resetNewFragment = new ResetNewFragment();
		
		Bundle b = new Bundle();
		// The same session is carried forward so the next step continues this reset.
		b.putString("session", getArguments().getString("session"));
		b.putString("tel_no", tn);
		
		resetNewFragment.setArguments(b);
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
		ft.replace(R.id.resetpassword_rl, resetNewFragment);
		ft.commitAllowingStateLoss();
		
		ResetPasswordActivity activity = (ResetPasswordActivity) getActivity();
		activity.getStepProgressBar().forward();
	}

	private void gotoResetByStext(String question) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ResetBySTextFragment stextFragment = new ResetBySTextFragment();
		
		Bundle b = new Bundle();
		b.putString("session", getArguments().getString("session"));
		b.putString("tel_no", tn);
		b.putString("question", question);
		
		stextFragment.setArguments(b);
		
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
		ft.replace(R.id.resetpassword_rl, stextFragment);
		// Unlike nextStep and gotoStep1, this transaction is added to the back stack, so Back
		// returns to code entry.
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}
	
	class CountDown extends CountDownTimer {
		private int count;

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Number of ticks expected, for example 60000 / 1000 = 60.
			count = (int)(millisInFuture / countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			try {
				// The count is decremented before it is shown, and the button stays disabled for
				// as long as ticks continue.
				count--;
				mGetAuthCodeBtn.setText(getString(R.string.repeat_get) + " "
						+ count);
				if (mGetAuthCodeBtn.isEnabled()) {
					mGetAuthCodeBtn.setEnabled(false);
				}
			} catch (Exception e) {
				LogUtil.e(e);
			}

		}

		@Override
		public void onFinish() {
			try {
				// When the wait ends, the button label goes back to the full 60 and the button is
				// enabled again for a resend.
				mGetAuthCodeBtn.setText(getString(R.string.repeat_get) + " " + countDown);
				mGetAuthCodeBtn.setEnabled(true);
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
		
	}
	
	@Override
	public void onDestroy() {
		LogUtil.i(TAG, "onDestory");
		if(mCountDownTime != null){
			mCountDownTime.cancel();
		}
		// Clears the message held under TAG so it is not replayed into a later instance.
		HandlerManager.removeLastMessage(TAG);
		super.onDestroy();
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			LogUtil.i(TAG, "what=" + what);
			Bundle b = msg.getData();
			// Falls back to a generic text when the server sends no "info". That text is shown
			// only in the 281 and 322 branches without "r".
			String info = b.getString("info") == null ? getString(R.string.unusual)
					: b.getString("info");
			switch (what) {
			// 280 and 281 answer resetQuestion. 300 and 301 answer resetByCode. 320 and 322 answer
			// the code refresh. 2031 is posted by this handler itself. 252 carries a code to fill
			// in.
			case 280:
				String question = b.getString("question");
				mQuestion = question;
				break;
			case 281:
				// Known "r" codes get specific toasts, unknown ones are ignored, and the server
				// "info" is shown only when "r" is absent.
				if(b.containsKey("r")){
					int status = b.getInt("r");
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
					case 1111:
						showDialog();
						break;
					}
				}else {
					Toast.makeText(mApp.getContext(), info, Toast.LENGTH_SHORT).show();
				}
				break;
			// The code was accepted, so the UI is unlocked and the flow advances to the
			// new-password step.
			case 300:
				removeWaiting();
				nextStep();
				break;
			// For status 1011 the user is toasted and sent back to step 1. Any other or missing
			// status falls to the generic error_9999 toast.
			case 301:
				removeWaiting();
				if(b.containsKey("r")){
					int status = b.getInt("r");
					switch (status) {
					case 1011:
						Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1011), Toast.LENGTH_SHORT).show();
						gotoStep1();
						break;
					case 1031:
						Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1031), Toast.LENGTH_SHORT).show();
						break;
					case 1101:
						mAuthCodeEt.setText("");
						Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.sms_auth_code_error), Toast.LENGTH_SHORT).show();
						break;
					case 1114:
						Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.sms_auth_code_outtime), Toast.LENGTH_SHORT).show();
						break;
					case 1020:
						Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1020), Toast.LENGTH_SHORT).show();
						break;
					case 1111:
						showDialog();
						break;
					case 1110:
						Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1110), Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_9999), Toast.LENGTH_SHORT).show();
						break;
					}
				}else {
					Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_9999), Toast.LENGTH_SHORT).show();
				}
				break;
			case 320:
				removeWaiting();
				// removeWaiting has just enabled the button, so it is disabled again here and the
				// old timer is replaced with a fresh 60-second one.
				mGetAuthCodeBtn.setEnabled(false);
				if(mCountDownTime != null){
					mCountDownTime.cancel();
				}
				mCountDownTime = new CountDown(countDown * 1000, 1000);
				CommonUtils.beginCountDown(countDown, mGetAuthCodeBtn, mCountDownTime);
				break;
			case 322:
				removeWaiting();
				if(b.containsKey("r")){
					int status = b.getInt("r");
					switch (status) {
					case 1011:
						Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1011), Toast.LENGTH_SHORT).show();
						break;
					case 1042:
						Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1042_reset_ready), Toast.LENGTH_SHORT).show();
						//1042时，服务端同样会返回MSFI，客户端根据MSFI剩余秒数开始倒计时(MSFI 秒后才能再次提交验证码)
						if(mCountDownTime != null && CommonUtils.getMSFI(b) != -1){
							mCountDownTime.cancel();
							Message countDownMsg = mHandler.obtainMessage(2031);
							// The new message gets a copy of the bundle, so it does not share the
							// one owned by the message now being handled.
							countDownMsg.setData(new Bundle(b));
							mHandler.sendMessage(countDownMsg);
						}
						break;
					case 1020:
						Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1020), Toast.LENGTH_SHORT).show();
						break;
					case 1031:
						Toast.makeText(mApp.getContext(), mApp.getContext().getString(R.string.error_1031), Toast.LENGTH_SHORT).show();
						break;
					case 1111:
						showDialog();
						break;
					}
				}else {
					Toast.makeText(mApp.getContext(), info, Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 2031:
				// Restarts the wait from the server's remaining seconds; for example MSFI 45 gives
				// a 45000 ms timer with a count of 45.
				mCountDownTime = new CountDown(CommonUtils.getMSFI(b) * 1000, 1000);
				CommonUtils.beginCountDown(CommonUtils.getMSFI(b), mGetAuthCodeBtn, mCountDownTime);
				break;
				
			case 252:
				// Fills in the code delivered in "identifyCode" and puts the cursor after its last
				// character.
				if(b.containsKey("identifyCode")){
					String authCode = b.getString("identifyCode");
					LogUtil.i(TAG, "set authCode=" + authCode);
					mAuthCodeEt.setText(authCode);
					mAuthCodeEt.setSelection(authCode.length());
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void setWaiting() {
		mActivity.setWaiting();
		mNextStepBtn.setEnabled(false);
		mResetPasswordBySTextTv.setEnabled(false);
		// Every input is locked so that no second request can start while one is pending.
		mGetAuthCodeBtn.setEnabled(false);
		mAuthCodeEt.setEnabled(false);
		mWaitPb.setVisibility(View.VISIBLE);
	}

	private void removeWaiting() {
		mActivity.removeWaiting();
		mNextStepBtn.setEnabled(true);
		mResetPasswordBySTextTv.setEnabled(true);
		// This enables the get-code button even during a countdown. Branch 320 disables it again
		// afterwards.
		mGetAuthCodeBtn.setEnabled(true);
		mAuthCodeEt.setEnabled(true);
		mWaitPb.setVisibility(View.GONE);
	}
	
	private void showSoftKeyboard() {
		mShowKeybordTask = new TimerTask() {
			@Override
			public void run() {
				LogUtil.i(TAG, "showSoftKeyboard");
				InputMethodManager ipm = (InputMethodManager) mApp.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Runs on the Timer thread one second after onResume, toggling the soft input
				// through the system service.
				ipm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		};
		mTimer = new Timer();
		// The 1000 ms delay gives the layout time to settle before the keyboard is toggled.
		mTimer.schedule(mShowKeybordTask, 1000);
	}
	
	private void cancelSoftKeyboard(){
		if(mShowKeybordTask != null){
			// mTimer is always created together with the task, so it is non-null whenever the task
			// is.
			mTimer.cancel();
			mShowKeybordTask.cancel();
		}
	}
	
	private void showDialog(){
		// Shown for status 1111. It cannot be dismissed by touching outside, so the confirm
		// button, which returns to step 1, is the way out.
		AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(mActivity, 6);
		builder.setMessage(R.string.session_timeout);
		builder.setTitle(R.string.retry);
		builder.setPositiveButton(R.string.confirm_space, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				gotoStep1();
			}
		}).show().setCanceledOnTouchOutside(false);
	}
	
	private void gotoStep1(){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ResetReadyFragment resetReadyFragment = new ResetReadyFragment();

		// The animations are the reverse of nextStep's, so this reads as a step back. No back
		// stack entry is added.
		ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_left_out);
		ft.replace(R.id.resetpassword_rl, resetReadyFragment);
		ft.commitAllowingStateLoss();
		// Updates the activity's step bar to match the return to the first fragment.
		mActivity.getStepProgressBar().changeProgress(1, 0);
	}
	
}
