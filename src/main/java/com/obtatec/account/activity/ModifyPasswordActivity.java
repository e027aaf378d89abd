/*
 * Lets a user choose a new password, given the old one in the "password" intent extra, and hands
 * the change to AccountService. A submit click runs three checks in order, stops at the first
 * failure with an error on the offending field, then starts the service and locks the form. The
 * reply arrives as a Message on ModifyPasswordActivityHandler, which unlocks the form. For codes
 * 40 and 140 it sets a matching result and finishes, so the calling screen can react. While a
 * request is pending, mIsWaiting blocks Back, the Up button and the keyboard on resume.
 */
package com.obtatec.account.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obtatec.account.AccountService;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;
import com.obtatec.account.R;
import com.obtatec.account.Utils;

import java.util.regex.Pattern;

public class ModifyPasswordActivity extends BaseActivity {
	/**
	 * Old password passed in by the caller; it is sent with the request and compared against the
	 * new one.
	 */
	private String mPassword;
	private EditText mNewPasswordEt;
	private EditText mRepeatPasswordEt;
	private Button mSubmitBtn;
	private ActionBar mActionBar;
	private ProgressBar mProgressBar;
	private static final String TAG = "ModifyPasswordActivity";
	/**
	 * True from setWaitingStatus until the handler's reply runs removeWaitingStatus; it gates
	 * navigation and the soft keyboard.
	 */
	private boolean mIsWaiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPassword = getIntent().getStringExtra("password");
		mActivityName = "ModifyPasswordActivity";
		mApp = (GNAccountSDKApplication) getApplication();
		mHandler = new ModifyPasswordActivityHandler();
		initView();
	}

	private void initView() {
		setContentView(R.layout.modify_password);
		mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setTitle(R.string.motify_password);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.gn_title_bar_bg_light));

		mNewPasswordEt = (EditText) findViewById(R.id.new_password_et);
		mRepeatPasswordEt = (EditText) findViewById(R.id.repeat_password_et);
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);
		mNewPasswordEt.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.wait_pb);
		mEt = mNewPasswordEt;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit_btn:
			submitNewPassword();
			break;
		default:
			break;
		}
	}

	private void submitNewPassword() {
		String newPassword = mNewPasswordEt.getText().toString();
		String repeatPassword = mRepeatPasswordEt.getText().toString();
		// The && chain short-circuits, so only the first failing check marks a field: an empty new
		// password never reaches the repeat or same-as-old checks.
		if (checkNewPassword(newPassword) && checkPassordSame(newPassword, repeatPassword)
				&& checkNewPasswordSame(newPassword, mPassword)) {
			if (Utils.checkNetworkConnected(this)) {
				// The form is locked before startService so a second tap cannot send a duplicate
				// request while the first is pending.
				setWaitingStatus();
				Intent intent = new Intent(this, AccountService.class);
				intent.putExtra("activityName", mActivityName);
				// task 5: modify password
				intent.putExtra("task", 5);
				intent.putExtra("password", mPassword);
				LogUtil.i(TAG, "---------------------mPassword set");
				intent.putExtra("newPassword", newPassword);
				LogUtil.i(TAG, "---------------------newPassword set");
				startService(intent);
			} else {
				Toast.makeText(this, R.string.network_dialog_content, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private boolean checkNewPassword(String password) {
		boolean result = false;
		if (TextUtils.isEmpty(password)) {
			mNewPasswordEt.setError(getString(R.string.login_password_not_null));
			mNewPasswordEt.requestFocus();
		} else if (!Utils.isPasswordRule(password)) {
			if(!Pattern.matches("^[\\w\\W]{6,}$", password)){
				mNewPasswordEt.setError(getString(R.string.password_not_matching_length_short));
			}else if(!Pattern.matches("^[\\w\\W]{6,16}$", password)){
				mNewPasswordEt.setError(getString(R.string.password_not_matching_length_long));
			}else if(!Pattern.matches("(?=.*[0-9])^[\\w\\W]{6,16}$", password)){
				mNewPasswordEt.setError(getString(R.string.password_not_matching_has_number));
			}else if(!Pattern.matches("(?=.*[a-zA-Z])^[\\w\\W]{6,16}$", password)){
				mNewPasswordEt.setError(getString(R.string.password_not_matching_has_abc));
			}else{				
				mNewPasswordEt.setError(getString(R.string.password_not_matching_rule));
			}
			mNewPasswordEt.requestFocus();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Exact, case-sensitive comparison; on mismatch the error goes on the repeat field, not the
	 * first.
	 */
	private boolean checkPassordSame(String newPassword, String repeatPassword) {
		boolean result = false;
		if (newPassword.equals(repeatPassword)) {
			result = true;
		} else {
			mRepeatPasswordEt.setError(getString(R.string.register_affirm_password_error));
			mRepeatPasswordEt.requestFocus();
		}
		return result;
	}

	private boolean checkNewPasswordSame(String newPassword, String password) {
		// Starts true and fails only when the new password equals the old one.
		boolean result = true;
		if (password.equals(newPassword)) {
			mNewPasswordEt.setError(getString(R.string.new_password_not_same));
			mNewPasswordEt.requestFocus();
			result = false;
		}
		return result;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// 左上角的图标响应动作的ID是android.R.id.home
		case android.R.id.home:
			LogUtil.i(TAG, "onMenuItemSelected item = android.R.id.home");
			// While waiting, Up is ignored here but the call still falls through to super.
			if (!mIsWaiting) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onBackPressed() {
		if (!mIsWaiting) {
			super.onBackPressed();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	/**
	 * Disables both fields and the button and shows the spinner; removeWaitingStatus is its exact
	 * inverse and must be kept in step with it.
	 */
	private void setWaitingStatus() {
		mIsWaiting = true;
		mNewPasswordEt.setEnabled(false);
		mNewPasswordEt.setBackgroundResource(R.drawable.gn_input_normal);
		mRepeatPasswordEt.setEnabled(false);
		mRepeatPasswordEt.setBackgroundResource(R.drawable.gn_input_normal);
		mSubmitBtn.setEnabled(false);
		mSubmitBtn.setBackgroundResource(R.drawable.gn_button_pressed);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private void removeWaitingStatus() {
		mIsWaiting = false;
		mNewPasswordEt.setEnabled(true);
		mNewPasswordEt.setBackgroundResource(R.drawable.gn_input_selector);
		mRepeatPasswordEt.setEnabled(true);
		mRepeatPasswordEt.setBackgroundResource(R.drawable.gn_input_selector);
		mSubmitBtn.setEnabled(true);
		mSubmitBtn.setBackgroundResource(R.drawable.gn_button_selector);
		mProgressBar.setVisibility(View.GONE);
	}

	class ModifyPasswordActivityHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what);
			int what = msg.what;
			Bundle data = msg.getData();
			String info = null;
			// A reply without an "info" string still gets a fallback text, so the toasts below
			// never show null.
			if (data.getString("info") == null) {
				info = " 异常";
			} else {
				info = data.getString("info");
			}
			// Runs before the switch, so every reply, including unknown codes, unlocks the form.
			removeWaitingStatus();
			switch (what) {
			case 40:
				// Only the old-password-wrong text ends this screen with result 40, which makes
				// PreModifyPasswordActivity hide its code box and clear the old password for
				// re-entry. Other code-40 texts just toast and keep the form open.
				if (getString(R.string.error_old_pwd).equals(info)) {
					setResult(40);
					mApp.showToast(info);
					finish();
				} else {
					mApp.showToast(info);
				}
				break;
			case 140:
				// Result 140 makes PreModifyPasswordActivity finish too, so both screens close
				// together.
				setResult(140);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				mApp.showToast(info);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelSoftKeyboard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the keyboard down if the activity resumes mid-request while the fields are
		// disabled.
		if (!mIsWaiting) {
			showSoftKeyboard();
		}
	}

}
