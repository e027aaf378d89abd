/*
 * Re-checks the logged-in user's password before opening the security settings screen. A tap on
 * next sends the password, plus the typed captcha when one is shown, to AccountService as task 10,
 * and the nested handler reacts to the replies. Reply 52 is a failure and may ask for a captcha,
 * which is fetched with task 9; reply 180 carries the captcha image; reply 152 opens
 * SecuritySettingActivity for a result. While a request is pending, the waiting state locks the
 * inputs and blocks leaving, and every reply clears it.
 */
package com.obtatec.account.activity;

import android.app.ActionBar;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.account.AccountService;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;
import com.obtatec.account.R;
import com.obtatec.account.Utils;

public class PreSecuritySettingActivity extends BaseActivity {
	private static final String TAG = "PreSecuritySettingActivity";
	private ActionBar mActionBar;
	private EditText mPasswordEt;
	private Button mNextStepBtn;
	/**
	 * True from the moment a request is sent until the handler gets any reply; while set, back and
	 * home do nothing and the keyboard is not popped up on resume.
	 */
	private boolean mIsWaiting;
	private ProgressBar mProgressBar;
	private Toast mPasswordToast;
	/**
	 * mVty keeps the captcha type from the last failure reply, and null means "vtext" is
	 * requested; mVid is the id of the captcha image now shown, sent back with the typed code.
	 */
	private String mVty = null, mVid = null;
	private RelativeLayout mAuthCodeLayout;
	private ImageView mAuthCodeIv;
	private EditText mAuthCodeInputEt;
	private TextView mRefreshGVCTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_security_setting);
		mApp = (GNAccountSDKApplication) getApplication();
		// Replies from the service are handled by this handler, stored in the inherited mHandler
		// field before the views are built.
		mHandler = new PreSecuritySettingHandler();
		mActivityName = TAG;
		initView();
	}

	private void initView() {
		// 标题栏
		mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setTitle(R.string.account_security_settings);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.gn_title_bar_bg_light));
		// 密码
		mPasswordEt = (EditText) findViewById(R.id.password_et);
		mPasswordEt.setHint(R.string.input_your_password);
		mEt = mPasswordEt;
		// 下一步
		mNextStepBtn = (Button) findViewById(R.id.next_step_btn);
		mNextStepBtn.setOnClickListener(this);
		// 验证码
		mAuthCodeLayout = (RelativeLayout) findViewById(R.id.auth_code_layout);
		mAuthCodeIv = (ImageView) mAuthCodeLayout
				.findViewById(R.id.auth_code_iv);
		mAuthCodeInputEt = (EditText) mAuthCodeLayout
				.findViewById(R.id.auth_code_input_et);
		// 换一个验证码
		mRefreshGVCTv = (TextView) findViewById(R.id.auth_code_change_tv);
		mRefreshGVCTv.setOnClickListener(this);

		// 进度条
		mProgressBar = (ProgressBar) findViewById(R.id.wait_pb);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes this screen if the account stopped being logged in while it was in the
		// background.
		if (AccountStatus.LOGIN != mApp.getStatus()) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}

		// 不在等待状态时，自动弹出密码键盘
		if (!mIsWaiting) {
			showSoftKeyboard();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelSoftKeyboard();
	}

	@Override
	public void onClick(View v) {
		Intent service;
		switch (v.getId()) {
		case R.id.next_step_btn:
			String password = mPasswordEt.getText().toString();
			LogUtil.i(TAG, "on click TIME=" + System.currentTimeMillis());
			if (checkPassword(password)) {
				if (Utils.checkNetworkConnected(this)) {
					setWaitingState();
					String vtx = null;
					// The captcha text is sent only while the captcha row is visible; otherwise
					// vtx stays null.
					if (mAuthCodeLayout.getVisibility() == View.VISIBLE) {
						vtx = mAuthCodeInputEt.getText().toString();
					}
					service = new Intent(this, AccountService.class);
					service.putExtra("task", 10);
					service.putExtra("activityName", mActivityName);
					service.putExtra("password", password);
					// With no type reported yet, a text captcha is assumed.
					if (mVty == null) {
						service.putExtra("vty", "vtext");
					} else {
						service.putExtra("vty", mVty);
					}
					service.putExtra("vid", mVid);
					service.putExtra("vtx", vtx);
					startService(service);
				} else {
					Toast.makeText(this, R.string.network_dialog_content,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.auth_code_change_tv:
			// 刷新验证码
			service = new Intent(this, AccountService.class);
			service.putExtra("activityName", mActivityName);
			// Task 9 asks for a fresh captcha; the image comes back as message 180.
			service.putExtra("task", 9);
			service.putExtra("vty", mVty == null ? "vtext" : mVty);
			startService(service);
			break;
		}
	}

	/**
	 * Only emptiness is checked: an empty password sets an error on the field, focuses it and
	 * returns false, so nothing is sent.
	 */
	private boolean checkPassword(String password) {
		boolean isValid = true;
		if (TextUtils.isEmpty(password)) {
			mPasswordEt.setError(getString(R.string.login_password_not_null));
			mPasswordEt.requestFocus();
			isValid = false;
		}
		return isValid;
	}

	/**
	 * One Toast is kept and reused, so repeated calls change its text instead of queueing new
	 * toasts.
	 */
	public void showPasswordToast(String msg, int gravity, int xOffset,
			int yOffset) {
		if (mPasswordToast == null) {
			mPasswordToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mPasswordToast.setText(msg);
		}
		mPasswordToast.setGravity(gravity, xOffset, yOffset);
		mPasswordToast.setDuration(Toast.LENGTH_SHORT);
		mPasswordToast.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 153 from the settings screen closes this one too; any other result hides the
		// captcha row so the next attempt starts without a captcha.
		switch (resultCode) {
		case 153:
			finish();
			break;
		default:
			mAuthCodeLayout.setVisibility(View.GONE);
			LogUtil.i(TAG, "onActivityResult() resultCode=" + resultCode);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed while a request is pending.
		if (!mIsWaiting) {
			super.onBackPressed();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			LogUtil.i(TAG, "onMenuItemSelected item = android.R.id.home");
			if (!mIsWaiting) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			break;
		}
		// super is still called after the home case, whether or not the screen finished.
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Locks every input and shows the spinner so a second request cannot be sent before a reply.
	 */
	private void setWaitingState() {
		mIsWaiting = true;
		mNextStepBtn.setEnabled(false);
		mPasswordEt.setEnabled(false);
		mAuthCodeInputEt.setEnabled(false);
		mAuthCodeInputEt.setBackgroundResource(R.drawable.gn_input_normal);
		mRefreshGVCTv.setEnabled(false);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Exact mirror of setWaitingState, restoring the selector background on the captcha field.
	 */
	private void removeWaitingState() {
		mIsWaiting = false;
		mNextStepBtn.setEnabled(true);
		mPasswordEt.setEnabled(true);
		mAuthCodeInputEt.setEnabled(true);
		mAuthCodeInputEt.setBackgroundResource(R.drawable.gn_input_selector);
		mRefreshGVCTv.setEnabled(true);
		mProgressBar.setVisibility(View.GONE);
	}

	class PreSecuritySettingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what);
			super.handleMessage(msg);
			int what = msg.what;
			Bundle bundle = msg.getData();
			boolean containsVmt = bundle.containsKey("vmt"), contantsVda = bundle
					.containsKey("vda");
			String info;
			// A reply without "info" falls back to the generic unusual message.
			if (null == bundle.getString("info")) {
				info = getResources().getString(R.string.unusual);
			} else {
				info = bundle.getString("info");
			}
			// Cleared for every reply, including a captcha refresh (180), before branching on
			// what.
			removeWaitingState();
			switch (what) {
			case 52:
				// interface_failure
				if (getString(R.string.error_account_or_pwd).equals(info)) {
					mPasswordEt.setText("");
				}
				if (containsVmt) {
					// The first time a captcha is demanded (row still hidden), an account-risk
					// toast is shown unless the error was simply a wrong account or password.
					if (View.GONE == mAuthCodeLayout.getVisibility()) {
						if (getString(R.string.error_account_or_pwd)
								.equals(info)) {
							mApp.showToast(info);
						} else {
							mApp.showToast(R.string.risk_account);
						}
					} else {// 本来就已经出现验证码了
						mApp.showToast(info);
					}
					if (bundle.containsKey("vty")) {
						String vty = bundle.getString("vty");
						mVty = vty;
					}

					// 没有vty时默认获取文本验证码
					Intent service = new Intent(PreSecuritySettingActivity.this,
							AccountService.class);
					// Asks for a new captcha of the reported type, defaulting to "vtext"; the
					// image arrives later as message 180.
					if (mVty == null) {
						service.putExtra("vty", "vtext");
					} else {
						service.putExtra("vty", mVty);
					}
					service.putExtra("activityName", mActivityName);
					service.putExtra("task", 9);
					startService(service);
				} else {
					mApp.showToast(info);
				}
				break;
			case 152:
				Intent intent = new Intent(PreSecuritySettingActivity.this, SecuritySettingActivity.class);
				// The whole reply bundle is forwarded to the settings screen, whose result comes
				// back to onActivityResult under request code 17.
				intent.putExtras(bundle);
				intent.putExtra("from", "accountManager");
				startActivityForResult(intent, 17);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case 180:
				// A 180 reply without "vda" changes nothing.
				if (contantsVda) {
					mAuthCodeLayout.setVisibility(View.VISIBLE);
					// 每次获取验证码时，都先将验证码置为空。
					mAuthCodeInputEt.setText("");
					String gvCode = bundle.getString("vda");
					String vid = bundle.getString("vid");
					mVid = vid;
					// 获取byte数组
					byte[] codeByte = Base64.decode(gvCode,
							Base64.DEFAULT);
					// 将字节数组转换以bitmap对象
					Bitmap bitmap = BitmapFactory.decodeByteArray(
							codeByte, 0, codeByte.length);
					mAuthCodeIv.setImageBitmap(bitmap);
				}
				break;
			}
		}
	}
}
