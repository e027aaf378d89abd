/*
 * Lets a user replace the account's phone number: they enter a new number, request an SMS code,
 * fill in the code and submit both with the session passed in the launching intent. Requests go
 * out through CommandManager tagged with TAG, and replies come back as Messages to MyHandler.
 * MyHandler is registered with HandlerManager under TAG only between onResume and onPause, and
 * onResume first replays the last message stored for TAG so a reply that arrived while paused is
 * still handled. The waiting flag locks the form from submit until a reply arrives. A successful
 * code request starts a countdown before the code button is usable again, and a successful submit
 * saves the new number as username and opens the success screen.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoActionBar;
import amigoui.app.AmigoAlertDialog;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obtatec.account.R;
import com.obtatec.account.helper.CountryHelper;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.SmsReceiver;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.InputHelper;
import com.obtatec.account.sdk.core.utils.RepeatClick;
import com.obtatec.account.sdk.core.vo.httpParVo.ChangeMobileNoCodeHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.ChangeMobileNoRefreshHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ChangeMobilePhoneNumActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "ChangeMobilePhoneNumActivity";
	/**
	 * Seconds the code button stays disabled after a successful code request; beginCountDown turns
	 * this into milliseconds.
	 */
	private static final int countDown = 60;// s

	/**
	 * Receives every server reply for this screen; HandlerManager holds it under TAG only while
	 * resumed.
	 */
	private Handler mHandler;
	
	private Timer mTimer;
	private TimerTask mShowKeybordTask;
	
	private Timer mErrorPopTimer;
	
	private CountDownTimer mCountDownTime;
	
	private AmigoEditText mPhoneNumEt;
	private AmigoEditText mAuthCodeEt;
	private AmigoButton mSubmitBtn;
	private AmigoButton mGetAuthCodeBtn;
	private AmigoProgressBar mWaitPb;
	private AmigoActionBar mActionBar;
	private CountryHelper mCountryHelper;
	
	private GNAccountSDKApplication mApp;
	
	/**
	 * Session string from the intent's "session" extra, sent with both the code request and the
	 * submit.
	 */
	private String mSession;
	/**
	 * Set when the code button is pressed; submit sends this value, not whatever the phone field
	 * holds at submit time.
	 */
	private String mTel_no;
	/**
	 * True from submit until a reply clears it; onResume skips the keyboard while it is set.
	 */
	private boolean isWaiting;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("onCreate");
		setContentView(R.layout.changemobile_phonenum);
		setSession(getSession());
		mHandler = new MyHandler();
		mApp = GNAccountSDKApplication.getInstance();
		// Uses the same TAG that CommandManager and HandlerManager use for this screen.
		SmsReceiver.setBindMobilePasswordFragmentName(TAG);
		initView();
	}

	private void initView() {
		
		mActionBar = getAmigoActionBar();
		Utils.initCommonActionBar(mActionBar, R.string.change_mobile, this);
		mCountryHelper = new CountryHelper(this, "");
		mPhoneNumEt = (AmigoEditText) findViewById(R.id.set_mobile_num_et);
		mPhoneNumEt.requestFocus();
		mAuthCodeEt = (AmigoEditText) findViewById(R.id.auth_code_edittext);
		mSubmitBtn = (AmigoButton) findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);
		mGetAuthCodeBtn = (AmigoButton) findViewById(R.id.get_Auth_code_btn);
		mGetAuthCodeBtn.setText(R.string.get_identify_code);
		mGetAuthCodeBtn.setOnClickListener(this);
		mWaitPb = (AmigoProgressBar) findViewById(R.id.wait_pb);
		InputHelper.handleSubmitButton(mSubmitBtn, mPhoneNumEt, mAuthCodeEt);
	}

	private void setSession(String session) {
		this.mSession = session;
	}
	
	private String getSession() {
		return getIntent().getStringExtra("session");
	}

	@Override
	public void onPause() {
		// Unregisters before pausing, so replies arriving while hidden are not handled here until
		// onResume replays the last one.
		HandlerManager.removeHandler(TAG);
		cancelSoftKeyboard();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isWaiting()) { // 等待状态时不能弹软键盘
			showSoftKeyboard();
		}
		// Replays the last reply recorded for TAG, e.g. a submit result that came back while
		// paused, before registering the handler again.
		Message msg = HandlerManager.getLastMessage(TAG);
		if (msg != null) {
			mHandler.sendMessage(msg);
		}
		HandlerManager.addHandler(TAG, mHandler);
	}

	@Override
	public void onClick(View v) {
        // Ignores a second tap inside RepeatClick's interval, so one press cannot send two
        // requests.
        if(RepeatClick.isFastDoubleClick()) {
            return;
        }
		switch (v.getId()) {
		case R.id.submit_btn:
			// Checks run in order: valid number, then a non-empty code, then network; any failure
			// stops before a request is sent.
			if (Utils.checkPhoneNum(this, mPhoneNumEt.getText().toString()
					.trim(), mPhoneNumEt)) {
				if (TextUtils.isEmpty(mAuthCodeEt.getText().toString())) {
					mAuthCodeEt.requestFocus();
					mAuthCodeEt.setError(getString(R.string.gvCode_null));
					break;
				}
				if (Utils.isNetworkConnected()) {
					submit();
				} else {
					Utils.handleNoNetWork();
				}
			}
			break;
		case R.id.get_Auth_code_btn:
			// Stored before validation, so even an invalid entry overwrites mTel_no.
			mTel_no = mPhoneNumEt.getText().toString().trim();
			if (Utils.checkPhoneNum(this, mTel_no, mPhoneNumEt)) {
				if (Utils.isNetworkConnected()) {
					getSmsAuthCode();
				} else {
					Utils.handleNoNetWork();
				}
			}
			break;
		default:
			break;
		}
	}

	private boolean checkUsername(String username) {
		if (username != null && !"".equals(username)) {
			return true;
		} else {
			mPhoneNumEt.requestFocus();
			mPhoneNumEt.setError(getString(R.string.login_accounts_not_null));
			return false;
		}
	}

	/**
	 * Locks the form and sends session, mTel_no and the untrimmed code; the result arrives in
	 * MyHandler as 401 or 400.
	 */
	private void submit() {
		String smsCode = mAuthCodeEt.getText().toString();
		
		setWaiting();
		CommandManager.changeMobileNoCode(TAG, new ChangeMobileNoCodeHttpParVo(mSession, mTel_no, smsCode));
	}

	/**
	 * Schedules message 1112 on a reused timer 1.5 s later; MyHandler then clears the phone
	 * field's error.
	 */
	private void initTask() {
		if (mErrorPopTimer == null) {
			mErrorPopTimer = new Timer();
		}
		TimerTask ErrorPopTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 1112;
				mHandler.sendMessage(msg);
			}
		};
		mErrorPopTimer.schedule(ErrorPopTask, 1500);
	}

	/**
	 * Cancels any running countdown first so two timers never relabel the button at once; e.g. 60
	 * becomes CountDown(60000, 1000).
	 */
	private void beginCountDown(int countDown) {
		if (mGetAuthCodeBtn != null) {
			mGetAuthCodeBtn.setEnabled(false);
		}
		if (mCountDownTime != null) {
			mCountDownTime.cancel();
		}
		mCountDownTime = new CountDown(countDown * 1000, 1000);
		mCountDownTime.start();
	}

	/**
	 * Clears the old code and disables the button until reply 391 starts the countdown or 390
	 * re-enables it through removeWaiting.
	 */
	private void getSmsAuthCode() {
		LogUtil.e("getSmsAuthCode()");
		mAuthCodeEt.setText("");
		mGetAuthCodeBtn.setEnabled(false);
		CommandManager.changeMobileNoRefresh(TAG, new ChangeMobileNoRefreshHttpParVo(mSession, mTel_no));
	}

	@Override
	public void onDestroy() {
		LogUtil.i(TAG, "onDestory");
		// Stops the countdown so its ticks don't touch views after destroy, and drops the stored
		// reply so it is not replayed to a new instance.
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
	
	private void setWaiting() {
		
		setWaitingTrue();
		mSubmitBtn.setEnabled(false);
		mPhoneNumEt.setEnabled(false);
		mGetAuthCodeBtn.setEnabled(false);
		mAuthCodeEt.setEnabled(false);
		mWaitPb.setVisibility(View.VISIBLE);
	}

	private void removeWaiting() {
		
		setWaitingfalse();
		mSubmitBtn.setEnabled(true);
		mPhoneNumEt.setEnabled(true);
		mGetAuthCodeBtn.setEnabled(true);
		mAuthCodeEt.setEnabled(true);
		mWaitPb.setVisibility(View.GONE);
	}
	
	@Override
	protected void showSoftKeyboard() {
		// Toggles the keyboard after 1 s from a Timer thread using the application context; each
		// call makes a new Timer kept in mTimer for cancelSoftKeyboard.
		mShowKeybordTask = new TimerTask() {
			@Override
			public void run() {
				LogUtil.i("showSoftKeyboard");
				InputMethodManager imm = (InputMethodManager) mApp.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		};
		mTimer = new Timer();
		mTimer.schedule(mShowKeybordTask, 1000);
	}

	@Override
	protected void cancelSoftKeyboard() {
		// mTimer is assigned together with the task in showSoftKeyboard, so checking the task
		// covers both.
		if (mShowKeybordTask != null) {
			mTimer.cancel();
			mShowKeybordTask.cancel();
		}
	}
	
	/**
	 * The dialog ignores outside touches; its one button returns to AccountInfoActivity and
	 * finishes this screen. Used for r codes 1040 and 1111.
	 */
	private void showDialog() {
		AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(this);
		builder.setMessage(R.string.session_timeout);
		builder.setTitle(R.string.retry);
		builder.setPositiveButton(R.string.confirm_space, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				toAccountInfoActivity();
			}
		}).show().setCanceledOnTouchOutside(false);
	}
	
	protected void toAccountInfoActivity() {
		Intent intent = new Intent(this, AccountInfoActivity.class);
		// CLEAR_TOP brings an existing AccountInfoActivity forward and removes the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * count starts at total divided by interval, e.g. 60000 / 1000 = 60, and is decremented before
	 * display, so the first tick shows 59.
	 */
	class CountDown extends CountDownTimer {
		private int count;

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.count = (int) (millisInFuture / countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			count--;
			mGetAuthCodeBtn.setText(getString(R.string.repeat_get) + " "
					+ count);
			// Keeps the button disabled on every tick, even if removeWaiting re-enabled it
			// meanwhile.
			if (mGetAuthCodeBtn.isEnabled()) {
				mGetAuthCodeBtn.setEnabled(false);
			}

		}

		@Override
		public void onFinish() {
			mGetAuthCodeBtn.setText(getString(R.string.get_identify_code));
			mGetAuthCodeBtn.setEnabled(true);
		}
	}

	/**
	 * Dispatches on msg.what; info falls back to R.string.unusual and is shown only when a failure
	 * reply has no "r" code.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			LogUtil.i(TAG, "what=" + what);
			Bundle b = msg.getData();
			String info = null;
			if (b.getString("info") == null) {
				info = getString(R.string.unusual);
			} else {
				info = b.getString("info");
			}
			switch (what) {
			case 252:
				LogUtil.e("FILL_IDENTIFY_CODE");
				// 252 fills the code field from an "identifyCode" extra and puts the cursor at its
				// end.
				if (b.containsKey("identifyCode")) {
					String authCode = b.getString("identifyCode");
					LogUtil.i(TAG, "set authCode");
					mAuthCodeEt.setText(authCode);
					mAuthCodeEt.setError(null);
					mAuthCodeEt.setSelection(authCode.length());
				}
				break;
			case 401:
				LogUtil.e("BIND_MOBILE_NO_CODE_SUCCESS");
				// 401: stores mTel_no as username both in memory and in the SharedPreferences file
				// named by getSpName; commit writes before returning.
				mApp.setUsername(mTel_no);
				SharedPreferences sp = getSharedPreferences(GNAccountSDKApplication.getSpName(),
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("username",
						mApp.getUsername());
				editor.commit();
				removeWaiting();
				Intent intent = new Intent(ChangeMobilePhoneNumActivity.this, ChangeMobileSucceedReportActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case 400:
				LogUtil.e("BIND_MOBILE_NO_CODE_FAIL");
				// 400: clears the code so a new one must be entered; r codes map to toasts, 1011
				// also finishes, 1040 and 1111 open the session dialog, and unlisted codes show
				// nothing.
				mAuthCodeEt.setText("");
				removeWaiting();
				if (b.containsKey("r")) {
					int status = b.getInt("r");
					switch (status) {
					case 1221:
						Toast.makeText(mApp.getContext(),
								mApp.getContext().getString(R.string.account_has_registed), Toast.LENGTH_SHORT).show();
						break;
					case 1116:
						Toast.makeText(
								mApp.getContext(),
								mApp.getContext().getString(
										R.string.error_1116),
								Toast.LENGTH_SHORT).show();
						break;
					case 1020:
						Toast.makeText(
								mApp.getContext(),
								mApp.getContext().getString(
										R.string.error_1020),
								Toast.LENGTH_SHORT).show();
						break;
					case 1011:
						Toast.makeText(
								mApp.getContext(),
								mApp.getContext().getString(
										R.string.error_1011),
								Toast.LENGTH_SHORT).show();
						finish();
						break;
					case 1040:
					case 1111:
						showDialog();
						break;
					case 1100:
						Toast.makeText(
								mApp.getContext(),
								mApp.getContext().getString(
										R.string.error_1100),
								Toast.LENGTH_SHORT).show();
						break;
					case 1110:
						Toast.makeText(
								mApp.getContext(),
								mApp.getContext().getString(
										R.string.error_1110),
								Toast.LENGTH_SHORT).show();
						break;
					case 1031:
						Toast.makeText(
								mApp.getContext(),
								mApp.getContext().getString(
										R.string.error_1031),
								Toast.LENGTH_SHORT).show();
						break;
					case 1114:
						Toast.makeText(
								mApp.getContext(),
								mApp.getContext().getString(
										R.string.sms_auth_code_outtime),
								Toast.LENGTH_SHORT).show();
						break;
					case 1101:
						Toast.makeText(
								mApp.getContext(),
								mApp.getContext().getString(
										R.string.sms_auth_code_error),
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				} else {
					Toast.makeText(mApp.getContext(), info, Toast.LENGTH_SHORT)
					.show();
				}
				break;
			case 1112:
				LogUtil.e("CHANGE_LIGHT_STATUS");
				mPhoneNumEt.setError(null);
				break;
			case 391:
				LogUtil.e("BIND_MOBILE_NO_REFRESH_SUCCESS");
				// 391: unlocks the form and starts the full countdown.
				removeWaiting();
				beginCountDown(countDown);
				break;
			case 390:
				LogUtil.e("BIND_MOBILE_NO_REFRESH_FAIL");
				// 390: unlocks the form, which also re-enables the code button, then reports the r
				// code.
				removeWaiting();
				if (b.containsKey("r")) {
					int status = b.getInt("r");
					switch (status) {
					case 1010:
						Toast.makeText(
								mApp.getContext(),
								mApp.getContext().getString(
										R.string.error_1010),
								Toast.LENGTH_SHORT).show();
						break;
					case 1020:
						Toast.makeText(
								mApp.getContext(),
								mApp.getContext().getString(
										R.string.error_1020),
								Toast.LENGTH_SHORT).show();
						break;
					case 1011:
						Toast.makeText(
								mApp.getContext(),
								mApp.getContext().getString(
										R.string.error_1011),
								Toast.LENGTH_SHORT).show();
						break;
					case 1040:
					case 1111:
						showDialog();
						break;
					case 1031:
						Toast.makeText(
								mApp.getContext(),
								mApp.getContext().getString(
										R.string.error_1031),
								Toast.LENGTH_SHORT).show();
						break;
					case 1110:
						Toast.makeText(
								mApp.getContext(),
								mApp.getContext().getString(
										R.string.error_1110),
								Toast.LENGTH_SHORT).show();
						break;
					case 1042:
						Toast.makeText(mApp.getContext(), 
								mApp.getContext().getString(R.string.error_1042_reset_ready), 
								Toast.LENGTH_SHORT).show();
						// Only when a countdown already exists and the bundle yields an MSFI other
						// than -1: the running countdown is cancelled and message 2031, carrying a
						// copy of the bundle, restarts it.
						if (mCountDownTime != null) {
							int MSFI = CommonUtils.getMSFI(b);
							if (MSFI != -1) {
								mCountDownTime.cancel();
								Message countDownMsg = Message.obtain(mHandler, 2031);
								countDownMsg.setData(new Bundle(b));
								mHandler.sendMessage(countDownMsg);
							}
						}
						break;
					default:
						break;
					}
				} else {
					Toast.makeText(mApp.getContext(), info, Toast.LENGTH_SHORT)
					.show();
				}
				break;
			case 2031:
				// 2031: builds a CountDown lasting MSFI seconds and hands it with the button to
				// CommonUtils.beginCountDown.
				mCountDownTime = new CountDown(
						CommonUtils.getMSFI(b) * 1000, 1000);
				CommonUtils.beginCountDown(CommonUtils.getMSFI(b), mGetAuthCodeBtn, mCountDownTime);
				break;
			default:
				break;
			}
		}

	}

	private void setAuthCodeEnable() {
	}
	
	public void setWaitingTrue() {
		isWaiting = true;
	}
	
	public void setWaitingfalse() {
		isWaiting = false;
	}
	
	public boolean isWaiting() {
		return isWaiting;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to CountryHelper.
		mCountryHelper.onResultString(requestCode, resultCode, data);
	}
}
