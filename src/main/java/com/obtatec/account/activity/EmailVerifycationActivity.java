/*
 * Shows the step after an email registration where the user confirms the account. On start it
 * reloads a verification code, and it lets the user open a mail app or resend the activation mail.
 * The main button logs in with the name and password kept in EmailRegisterUtil's cache. Requests
 * go through CommandManager tagged with mActivityName, and the results arrive as Message codes in
 * MyHandler. MyHandler shows a toast or closes the screen, then passes every message to the UI
 * helper. Going back clears the cached registration data.
 */
package com.obtatec.account.activity;

import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoTextView;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.obtatec.account.R;
import com.obtatec.account.helper.ActivityFillWithPbBtUIHelper;
import com.obtatec.account.sdk.core.SmsReceiver;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.ActivityStateManager;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.utils.CommonUtil;
import com.obtatec.account.sdk.core.utils.EmailRegisterUtil;
import com.obtatec.account.sdk.core.utils.RepeatClick;
import com.obtatec.account.sdk.core.utils.ToastEnumUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.RefreshGVCHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.LoginEmailHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.emailRegister.GetActivationMailForRegisterVo;
import com.obtatec.account.sdk.utils.LogUtil;

public class EmailVerifycationActivity extends BaseActivity{
	private final static String TAG = "ALRegistrationActivity";
	private ActivityFillWithPbBtUIHelper mActivityFillWithPbBtUIHelper;
	private AmigoTextView mSendEmailAgainTv;
	private AmigoButton mOpenEmailBtn;
	private boolean isWaiting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("onCreate");
		// Window features must be requested before setContentView, so these two calls cannot be
		// swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_verifycation_activity);
		// mHandler and mActivityName are set before getAuthCode because the command it sends is
		// tagged with mActivityName.
		mHandler = new MyHandler();
		mActivityName = getClass().getName();
		SmsReceiver.setBindMobilePasswordFragmentName(TAG);
		getAuthCode();
		initView();
	}

	private void initView() {
		mOpenEmailBtn = (AmigoButton) findViewById(R.id.open_email);
		mOpenEmailBtn.setOnClickListener(this);
		mSendEmailAgainTv = (AmigoTextView) findViewById(R.id.send_email_again);
		mSendEmailAgainTv.setOnClickListener(this);

		mActivityFillWithPbBtUIHelper = new ActivityFillWithPbBtUIHelper();
		mActivityFillWithPbBtUIHelper.initUIComponent(this);
		mActivityFillWithPbBtUIHelper.setUIComponentValue(this, getString(R.string.complete_verifycation));
		mActivityFillWithPbBtUIHelper.getmButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network nothing is sent and the waiting state is not entered, so the
				// button stays usable.
				if (Utils.isNetworkConnected()) {
					mActivityFillWithPbBtUIHelper.setWaitingState();
					EmailRegisterUtil.EmailRegisterCacheInfo emailRegisterCacheInfo = EmailRegisterUtil.getEmailRegisterCacheInfo();
					String emailName = emailRegisterCacheInfo.getName();
					String pw = emailRegisterCacheInfo.getPw();
					login(emailName, pw);
				} else {
					Utils.handleNoNetWork();
				}
			}
		});
	}

	@Override
	public void onPause() {
		// Removes the HandlerManager entry for mActivityName before the keyboard and superclass
		// pause steps.
		HandlerManager.removeHandler(mActivityName);
		cancelSoftKeyboard();
		super.onPause();
	}

	public boolean isWaiting() {
		return isWaiting;
	}

    @Override
    public void onResume() {
        super.onResume();
        ActivityStateManager.getInstance().setResumedActivity(getClass().getName(), this);
    };

    @Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, so the cached name, password and s value are
		// cleared when the user leaves this way. Both the complete button and the resend action
		// read that cache.
		EmailRegisterUtil.clear();
	};
	
	@Override
	public void onClick(View v) {
		// Taps that RepeatClick reports as a fast double click are ignored before any case runs.
		if (RepeatClick.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.open_email:
			CommonUtil.openEmail(this);
			break;
		case R.id.send_email_again:
			if (Utils.isNetworkConnected()) {
			    ToastEnumUtil.builder.displayShort(R.string.resending);
				EmailRegisterUtil.EmailRegisterCacheInfo emailRegisterCacheInfo = EmailRegisterUtil.getEmailRegisterCacheInfo();
				GetActivationMailForRegisterVo getActivationMailForRegisterVo = new GetActivationMailForRegisterVo();
				// Only the cached s value is sent to ask for another activation mail.
				getActivationMailForRegisterVo.setS(emailRegisterCacheInfo.getS());
				CommandManager.getActivationMailForRegister(mActivityName, getActivationMailForRegisterVo);
			}else {
				Utils.handleNoNetWork();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Empty on this screen, so the call to cancelSoftKeyboard in onPause leaves the keyboard
	 * alone.
	 */
	@Override
	protected void showSoftKeyboard() {
	}

	@Override
	protected void cancelSoftKeyboard() {
	}
	
	/**
	 * 发起登录的http请求
	 */
	public void login(String accounts,String password) {
		// The argument order puts the password before the account and leaves the first two null.
		// The "vtext" value matches the one passed in getAuthCode.
		CommandManager.loginEmail(mActivityName,	new LoginEmailHttpParVo(null, null,	"vtext",password, accounts));
	}
	
	private void getAuthCode(){
		CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo("vtext"));
	}
	
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			removeWaiting();
			int what = msg.what;
			LogUtil.i(TAG, "what=" + what);
			switch (what) {
			    // Code 10 only shows a toast. Code 110 sets result code 1016 for the caller and
			    // closes the screen.
			    case 10:
                      ToastEnumUtil.builder.displayShort(R.string.confirm_account_activated);
                      break;
			    case 110:
			      setResult(1016);
			      finish();
                      break; 
			    case 2034:
			      ToastEnumUtil.builder.displayShort(R.string.email_sended);
                      break;
				case 2035:
				    ToastEnumUtil.builder.displayShort(R.string.email_send_failed);
                      break;
				default:
					break;
			}
			// Runs for every code, including 110 after finish has been called, so the UI helper
			// sees every message.
			mActivityFillWithPbBtUIHelper.onMsg(msg);
		}
	};
	

	private void removeWaiting() {
	}

}
