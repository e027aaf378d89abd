/*
 * Runs the registration step where the user types the SMS code sent to a phone number. onCreate
 * reads the country prefix, number and session "s" from the intent, then asks for a code at once
 * and starts a countdown on the resend button. The submit button sends the trimmed code, the
 * session and the prefixed number as a registration command. Replies come in as Messages that
 * handle_Message dispatches on msg.what. Results from child screens are turned into this screen's
 * own result codes in onActivityResult.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoActivity;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;
import amigoui.widget.AmigoTextView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obtatec.account.R;
import com.obtatec.account.register.manualregiste.activity.RegistOnlyByPassActivity;
import com.obtatec.account.register.manualregiste.activity.RegisterByGvcActivity;
import com.obtatec.account.register.manualregiste.business.command.GetSmsForRegisterCommand;
import com.obtatec.account.register.manualregiste.business.command.RegisterBySmsCodeCommand;
import com.obtatec.account.register.manualregiste.vo.commandvo.RegisterBySmsCodeVo;
import com.obtatec.account.register.manualregiste.vo.commandvo.SendSmsForRegisterVo;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.GlobleManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.InputHelper;
import com.obtatec.account.sdk.core.utils.ToastUtil;
import com.obtatec.account.sdk.utils.LogUtil;

public class RegisterBySmsCodeActivity extends com.obtatec.account.register.manualregiste.activity.BaseActivity {
	public static final String TAG = "src.com.gionee.account.activity.RegistMainActivity";
	/**
	 * Length of the resend countdown in seconds; it becomes 60 * 1000 ms with a 1000 ms tick, so
	 * the button counts 60 ticks.
	 */
	protected static final int countDown = 60;
	/**
	 * Request code for the image-code screen; onActivityResult acts on the result code alone for
	 * this request.
	 */
	protected static final int requestCode = 100;
	protected String tn;
	protected String countryNumber;
	protected String mUsername;
    protected AmigoTextView mTnTv;
    protected AmigoEditText mSms_auth_codeEt;
    protected AmigoButton mGetSmsAuthCodeBtn;
    protected AmigoButton mSubmitBtn;
    protected AmigoProgressBar mWaitPb;
    /**
     * Cleared on every handled message and read by onRepeatButtonClicked as the "repeat_tn" extra.
     */
    protected String mRepeatTn;
    protected String session;
    protected CountDownTimer mCountDownTime;
    /**
     * Set when a code request passes the time check, even with no network; initStatus clears it.
     */
    protected boolean mAlreadyGetSmsCode = false;

    @Override
    protected int getContentView() {
    	return R.layout.oversea_account_layout_regist_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Prefix and number are read before super.onCreate, so both are set before the base
		// class's onCreate runs.
		countryNumber = CommonUtils.getCountryNumberFromIntent(getIntent());
		tn = CommonUtils.geTnFromIntent(getIntent());
	super.onCreate(savedInstanceState);

	String sessionValue = getIntent().getStringExtra("s");
	setSession(sessionValue);
	mHandler = new RegistMainHandler();
	mActivityName = getTag();
	showSoftKeyboard();
	setReceiveSmsPrompt();
    // The first code request starts as soon as the screen opens, without a tap.
    onGetSmsAuthCode();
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
		mTnTv = (AmigoTextView) findViewById(R.id.tn_tv);
		mSms_auth_codeEt = (AmigoEditText) findViewById(R.id.sms_auth_code_edittext);
		mGetSmsAuthCodeBtn = (AmigoButton) findViewById(R.id.get_sms_auth_code_btn);
		mGetSmsAuthCodeBtn.setText(getString(R.string.get_sms_code));
		mSubmitBtn = (AmigoButton) findViewById(R.id.submit_btn);
		mWaitPb = (AmigoProgressBar) findViewById(R.id.wait_pb);
		setViewStatus(false);
		// 有输入验证码的时候才使得提交按钮可用
		InputHelper.handleSubmitButton(mSubmitBtn, mSms_auth_codeEt);
    }

    private void setReceiveSmsPrompt() {
    	mTnTv.setText(getString(R.string.input_receive_sms_code_paet_1) + tn
			+ getString(R.string.input_receive_sms_code_paet_2));
    }

    protected void onRepeatButtonClicked() {
		// Hands result 1012 back to the caller with the repeat number and closes this screen.
		setResult(1012, new Intent().putExtra("repeat_tn", mRepeatTn));
		finish();
    }

	@Override
    protected void setListeners() {
		super.setListeners();
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitButtonClick();
			}
		});
		mGetSmsAuthCodeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onGetSmsAuthCode();
			}
		});
    }

    protected void onGetSmsAuthCode() {
		// If checkActionTime() returns false, the tap is ignored.
		if (checkActionTime()) {
			mAlreadyGetSmsCode = true;
			if (Utils.isNetworkConnected()) {
			// The old timer is cancelled first so that two timers never drive the same button
			// text.
			if (mCountDownTime != null) {
				mCountDownTime.cancel();
			}
			// 60 * 1000 = 60000 ms with a 1000 ms interval, so CountDown starts its count at 60.
			mCountDownTime = new CountDown(countDown * 1000, 1000);
			CommonUtils.beginCountDown(countDown, mGetSmsAuthCodeBtn,  mCountDownTime);
			setTn(tn);
			getSmsAuthCode(tn);
			} else {
				Utils.handleNoNetWork();
	    }
		}
    }

    protected void submitButtonClick() {
		if (checkActionTime()) {
			if (TextUtils.isEmpty(mSms_auth_codeEt.getText().toString())) {
				mSms_auth_codeEt.requestFocus();
				mSms_auth_codeEt.setError(getString(R.string.gvCode_null));
			} else {
				if(Utils.isNetworkConnected()) {
					// Shows the spinner and disables submit; handle_Message turns them back with
					// setViewStatus(false).
					setViewStatus(true);
					submit();
				} else {
					Utils.handleNoNetWork();
				}
			}

		}
	}

	protected void setViewStatus(boolean isRegisting) {
		if (isRegisting) {
			mWaitPb.setVisibility(View.VISIBLE);
			mSubmitBtn.setEnabled(false);
		} else {
			mWaitPb.setVisibility(View.GONE);
			mSubmitBtn.setEnabled(true);
		}
	}

	protected void getSmsAuthCode(String userName) {
		// The prefix and number are joined with no separator; for example, "+44" and "7000" become
		// "+44" + "7000".
		GetSmsForRegisterCommand command = new GetSmsForRegisterCommand(new SendSmsForRegisterVo(
				countryNumber + userName, getSession(), getTag(), System.currentTimeMillis()));
		command.execute();
	}

	protected void submit() {
		excuteRegisterBySmsCodeCommand();
	}

	protected void excuteRegisterBySmsCodeCommand() {
		RegisterBySmsCodeVo registVo = new RegisterBySmsCodeVo();
		registVo.satActivityName(getTag());
		registVo.setS(getSession());
		registVo.setSc(mSms_auth_codeEt.getText().toString().trim());
		registVo.setTn(countryNumber + tn);
		RegisterBySmsCodeCommand command = new RegisterBySmsCodeCommand(registVo);
		command.execute();
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	class RegistMainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
	    	handle_Message(msg);
		}
    }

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

    /**
     * Handles command replies. "r" holds the server result code, and the cases below pick the
     * screen action.
     */
    protected void handle_Message(Message msg) {
		LogUtil.i(this.getTag(), "handleMessage() msg.what=" + msg.what);
		int what = msg.what;
		Bundle bundle = msg.getData();
		int result = -1;
		// When the bundle has no "r", result stays -1 for the toast call at the end.
		if (bundle.containsKey("r")) {
			result = (Integer) bundle.get("r");
		}
		// Each message, including a plain code fill, clears the repeat number and turns submit
		// back on.
		mRepeatTn = null;
		setViewStatus(false);
    switch (what) {
    case 2000:
		GlobleManager.setSmsTaget(getTag());
    	String toastStr = getString(R.string.sms_sended_text) + getTn();
    	ToastUtil.showShortToast(toastStr);
		break;
	case 2003:
		break;
	case 2001:
		handleGetSmsCodeNotSucceed(result);
		// If the bundle carries a wait time, getMSFI returns something other than -1. The
		// 60-second timer is then stopped and case 2031 restarts it with that wait time.
		if (mCountDownTime != null && CommonUtils.getMSFI(bundle) != -1) {
			mCountDownTime.cancel();
			Message waitMsg = mHandler.obtainMessage(2031);
			// The new message gets its own copy of the bundle.
			waitMsg.setData(new Bundle(bundle));
			mHandler.sendMessage(waitMsg);
		}
		// Returns early, so this failure skips the generic response toast.
		return;
	case 2004:
		setViewStatus(false);

		Intent intent = new Intent(this, RegistOnlyByPassActivity.class);
		intent.putExtra("s", bundle.getString("s"));
		intent.putExtra("tn", getTn());
		intent.putExtra("host", mHost);
		startActivityForResultWithAppID(intent);
		// Stops the countdown and sets the resend button back to its ready text and state.
		setSmsAuthCodeButtonEnable();
		break;
	case 2005:
		setViewStatus(false);
		break;
	case 252:
		LogUtil.e("FILL_IDENTIFY_CODE");
		// Puts the received code in the field, clears any error and moves the cursor to the end.
		if (bundle.containsKey("identifyCode")) {
			String authCode = bundle.getString("identifyCode");
			LogUtil.i(TAG, "set authCode");
			mSms_auth_codeEt.setText(authCode);
			mSms_auth_codeEt.setError(null);
			mSms_auth_codeEt.setSelection(authCode.length());
		}
		break;
	case 2031:
		// For example, a wait of 30 gives 30000 ms, so the button counts down from 30.
		mCountDownTime = new CountDown(CommonUtils.getMSFI(bundle) * 1000, 1000);
		CommonUtils.beginCountDown(CommonUtils.getMSFI(bundle), mGetSmsAuthCodeBtn, mCountDownTime);
		return;
	default:
		LogUtil.e(what);
		break;
    }
    // Every case except 2001 and 2031 ends here and shows the toast for result.
    ToastUtil.handleResponse(result, 0);
    }

    /**
     * Only 1042, 1100 and 1118 get a dedicated reaction; other codes do nothing here.
     */
    protected void handleGetSmsCodeNotSucceed(int r) {
    switch (r) {
    case 1042:
	Toast.makeText(this, R.string.error_1042_reset_ready, Toast.LENGTH_SHORT).show();
	break;
	case 1100:
		showRepeatRegisterDialog();
		break;
	case 1118:
		go2GvcActivity();
		break;
    default:
	break;
    }
    }

    private void showRepeatRegisterDialog() {
		CommonUtils.showRepeatRegisterDialog(this, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// In host mode the login screen opens with request 3002. Otherwise the number goes
				// back to the caller as result 1017.
				if (mHost) {
					toLoginActiity(RegisterBySmsCodeActivity.this,
							getIntent().getBooleanExtra("getToken", false),
							getIntent().getStringExtra("app_id"),
							3002,
							tn);
				} else {
					Intent intent = new Intent();
					intent.putExtra("tn", tn);
					setResult(1017, intent);
					finish();
				}
			}
		},
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

    protected void go2GvcActivity() {
	Intent intent = new Intent(this, RegisterByGvcActivity.class);
	// The image-code screen gets the prefixed number as its username.
	intent.putExtra("username", countryNumber + getTn());
	startActivityForResult(intent, requestCode);
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful login started from the repeat dialog ends this screen with result 1001 and
		// the login's data.
		if (requestCode == 3002 && resultCode == RESULT_OK) {
			setResult(1001, data);
			finish();
		} else {
			switch (resultCode) {
			case RESULT_OK:
				// Any other child that returns OK supplies a new session, and the code is
				// requested again with it.
				setSession(data.getStringExtra("s"));
				onGetSmsAuthCode();
				break;
			case 1011:
				finish();
				break;
			case 1001:
				setResult(resultCode, data);
				finish();
				break;
	    case 1004:
	    	setResult(1004);
	    	finish();
	    	break;
	    case 1006:
	    	// 1006 is the only code mapped to a different value, 1005; the others are passed back
	    	// unchanged.
	    	setResult(1005);
	    	finish();
	    	break;
	    case 1007:
	    	setResult(1007, data);
	    	finish();
	    	break;
	    case 1008:
	    	setResult(1008);
	    	finish();
	    	break;
	    default:
	    	// Any other result, including a cancel, resets the input screen.
	    	initStatus();
	    	break;
			}
		}
    }

    /**
     * Clears the code field and the request flag and re-enables submit. The countdown keeps
     * running.
     */
    protected void initStatus() {
		mSms_auth_codeEt.setText("");
		mAlreadyGetSmsCode = false;
		setViewStatus(false);
    }

	protected String getTnEditTextString() {
		return tn;
	}

	class CountDown extends CountDownTimer {

		private int count;

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Tick budget, for example 60000 / 1000 = 60.
			count = (int) (millisInFuture / countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Decrements before drawing, so a 60-second timer shows 59 on its first tick.
			count--;
				mGetSmsAuthCodeBtn.setText(Html.fromHtml(getString(R.string.repeat_get) +
			    "<font color='#ff9000'>(" + count + ")</font>"));
				// The button stays disabled while ticks continue, so the user cannot request
				// another code mid-countdown.
				if (mGetSmsAuthCodeBtn.isEnabled()) {
				mGetSmsAuthCodeBtn.setEnabled(false);
				}
		}

		@Override
		public void onFinish() {
				// When the countdown ends, the ready text returns and the button is enabled again.
				mGetSmsAuthCodeBtn.setText(getString(R.string.get_sms_code));
				mGetSmsAuthCodeBtn.setEnabled(true);
		}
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
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        if (mCountDownTime != null) {
            mCountDownTime.cancel();
        }
        super.onDestroy();
    }
}
