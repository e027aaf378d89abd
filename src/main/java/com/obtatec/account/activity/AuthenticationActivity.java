/*
 * Runs a password re-check for an account whose phone number arrives as JSON in the "account"
 * extra. It sends the check to AccountService and waits for the reply on AuthenticationHandler,
 * which the base class registers with the application under this activity's name. While a request
 * is pending, the inputs and buttons are disabled and cancel or back is ignored. Depending on the
 * reply, the activity closes with Authentication_SUCCESS, shows an error, or shows a verification
 * image. Cancel and back close it with Authentication_CANCEL.
 */
package com.obtatec.account.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.account.AccountService;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;
import com.obtatec.account.R;
import com.obtatec.account.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity {
	private static final String TAG = "AuthenticationActivity";
	public static final int Authentication_SUCCESS = 2;
	public static final int Authentication_FAIL = 3;
	public static final int Authentication_CANCEL = 4;

	private TextView mUsernameTv;
	private EditText mPasswordEt;
	private EditText mAuthCodeInputEt;
	private ImageView mAuthCodeIv;
	private Button mLoginBtn;
	private Button mCancelBtn;
	private ProgressBar mWaitPb;
	private LinearLayout mAuthCodeLayout;
	private TextView mRefreshGVC;
	private String mark;
	/**
	 * Verification type sent with each request. While null, "vtext" is sent instead. A failure
	 * reply that carries "vty" replaces it, and the new value stays for later requests.
	 */
	private String mVty;
	/**
	 * Id of the verification image now on screen, taken from a reply holding "vda". It is cleared
	 * after every submit, so each image id goes out with at most one login attempt.
	 */
	private String mVid;
	private String mUsername;
	/**
	 * True from a submit until the next handler message arrives. While it is true, cancel and back
	 * do nothing.
	 */
	private boolean mIsWaiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (GNAccountSDKApplication) getApplication();
		Intent intent = getIntent();
		// This may call finish() if the extra is missing or has no "tel_no". onCreate still goes
		// on to build the view, with mUsername left null.
		getUsername(intent);
		mark = intent.getStringExtra("from");
		mHandler = new AuthenticationHandler();
		// The handler is registered with the application under this name, and requests carry it as
		// "activityName". It must be set before onResume runs in the base class.
		mActivityName = TAG;
		initView();
	}

	private void initView() {
		setContentView(R.layout.authentication);

		mUsernameTv = (TextView) findViewById(R.id.username_tv);
		if (!TextUtils.isEmpty(mUsername)) {
			mUsernameTv.setText(mUsername);
		}
		mPasswordEt = (EditText) findViewById(R.id.password_et);
		// The base class hides the soft keyboard using this field's window token.
		mEt = mPasswordEt;
		mAuthCodeLayout = (LinearLayout) findViewById(R.id.auth_code_layout);
		mAuthCodeIv = (ImageView) mAuthCodeLayout.findViewById(R.id.auth_code_iv);
		mAuthCodeInputEt = (EditText) mAuthCodeLayout.findViewById(R.id.auth_code_input_et);

		mLoginBtn = (Button) findViewById(R.id.login_button);
		mCancelBtn = (Button) findViewById(R.id.cancel_btn);
		mRefreshGVC = (TextView) findViewById(R.id.auth_code_change_tv);
		mWaitPb = (ProgressBar) findViewById(R.id.wait_pb);

		mLoginBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mRefreshGVC.setOnClickListener(this);
		// The visibility of this layout doubles as the flag for whether a code is required.
		// checkGvCode and the 240 branch both read it.
		mAuthCodeLayout.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			String password = mPasswordEt.getText().toString();
			String gvCode_text = mAuthCodeInputEt.getText().toString();
			LogUtil.i(TAG, "username---" + mUsername);
			// The username is checked first because a failure there finishes the activity. An
			// empty code passes checkGvCode while the code layout is hidden.
			if (checkUsername(mUsername) && checkPassword(password) && checkGvCode(gvCode_text)) {
				if (Utils.checkNetworkConnected(AuthenticationActivity.this)) {
					setWaitingState();
					// task 19: verify the account for authentication
					Intent intent = new Intent(AuthenticationActivity.this, AccountService.class);
					intent.putExtra("activityName", mActivityName);
					intent.putExtra("task", 19);
					intent.putExtra("username", mUsername);
					intent.putExtra("password", password);
					intent.putExtra("vid", mVid);
					intent.putExtra("vtx", gvCode_text);
					if (mVty == null) {
						intent.putExtra("vty", "vtext");
					} else {
						intent.putExtra("vty", mVty);
					}
					startService(intent);
					// Example: a 180 reply stores vid "v1" and the submit sends "v1". The field is
					// then null, so a retry sends no vid until another image arrives.
					mVid = null;
				} else {
					Toast.makeText(this, R.string.network_dialog_content, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.cancel_btn:
			if (!mIsWaiting) {
				setResult(Authentication_CANCEL);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		case R.id.auth_code_change_tv:
			// task 9: fetch a new verification code image
			Intent refreshGVCIntent = new Intent(AuthenticationActivity.this, AccountService.class);
			refreshGVCIntent.putExtra("activityName", mActivityName);
			refreshGVCIntent.putExtra("task", 9);
			if (mVty == null) {
				refreshGVCIntent.putExtra("vty", "vtext");
			} else {
				refreshGVCIntent.putExtra("vty", mVty);
			}
			startService(refreshGVCIntent);
			break;
		default:
			break;
		}
	}

	class AuthenticationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what);
			int what = msg.what;
			String info;
			Bundle b = msg.getData();
			boolean containsVmt = b.containsKey("vmt");
			boolean contantsVda = b.containsKey("vda");
			// Falls back to R.string.unusual when the reply has no "info". The text comparisons in
			// case 240 use this value.
			if (b.getString("info") == null) {
				info = getResources().getString(R.string.unusual);
			} else {
				info = b.getString("info");
			}
			// Runs for every message, including image replies, so the controls are re-enabled
			// whatever the code is.
			removeWaitingState();
			switch (what) {
			case 80:
				String failReason = b.getString("info");
				Toast.makeText(getApplication(), failReason, Toast.LENGTH_SHORT).show();
				break;
			case 241:
				// The caller receives Authentication_SUCCESS as the result code.
				setResult(Authentication_SUCCESS);
				finish();
				break;
			case 180:
				// The Base64 "vda" payload is decoded into a bitmap and shown. The layout is
				// revealed and the old input cleared, so the next submit must include a code.
				if (contantsVda) {
					mAuthCodeLayout.setVisibility(View.VISIBLE);
					mAuthCodeInputEt.setText("");
					String gvCode = b.getString("vda");
					String vid = b.getString("vid");
					mVid = vid;
					byte[] gvCodeData = Base64.decode(gvCode, Base64.DEFAULT);
					Bitmap gvCodeBitmap = BitmapFactory.decodeByteArray(gvCodeData, 0, gvCodeData.length);
					mAuthCodeIv.setImageBitmap(gvCodeBitmap);
				}

				break;
			case 240:
				if (getResources().getString(R.string.error_account_or_pwd).equals(info)) {
					mPasswordEt.setText("");
					mApp.showToast(info);
				} else if (getResources().getString(R.string.error_auth_code).equals(info)) {
					if (mAuthCodeLayout.getVisibility() == View.VISIBLE) {
						mApp.showToast(info);
					} else {
						mApp.showToast(getString(R.string.risk_account));
					}
				} else {
					mApp.showToast(info);
				}
				// A "vmt" key makes the activity request a fresh image right away (task 9), using
				// the updated vty if the reply had one.
				if (containsVmt) {
					if (b.containsKey("vty")) {
						String vty = b.getString("vty");
						mVty = vty;
					}
					Intent intent = new Intent(AuthenticationActivity.this, AccountService.class);
					intent.putExtra("activityName", mActivityName);
					if (mVty == null) {
						intent.putExtra("vty", "vtext");
					} else {
						intent.putExtra("vty", mVty);
					}
					intent.putExtra("task", 9);
					startService(intent);
				}
				break;
			default:
				Log.e(TAG, "handleMessage() error");
				break;
			}
		}
	}

	/**
	 * Besides returning false for an empty name, this finishes the activity.
	 */
	private boolean checkUsername(String username) {
		boolean result = false;
		if (TextUtils.isEmpty(username)) {
			LogUtil.i(TAG, "username is empty");
			finish();
			Toast.makeText(AuthenticationActivity.this, "username is empty", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	private boolean checkPassword(String password) {
		boolean result = true;
		if (TextUtils.isEmpty(password)) {
			mPasswordEt.requestFocus();
			mPasswordEt.setError(getString(R.string.login_password_not_null));
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	private boolean checkGvCode(String gvText) {
		boolean result = true;
		// An empty code is rejected only while the code layout is visible.
		if (TextUtils.isEmpty(gvText) && mAuthCodeLayout.getVisibility() == View.VISIBLE) {
			mAuthCodeInputEt.requestFocus();
			mAuthCodeInputEt.setError(getString(R.string.gvCode_null));
			result = false;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		if (!mIsWaiting) {
			setResult(Authentication_CANCEL);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	private void setWaitingState() {
		// Only this overload shows the spinner. removeWaitingState hides it again.
		mWaitPb.setVisibility(View.VISIBLE);
		setWaitingState("action");
	}

	private void setWaitingState(String action) {
		mIsWaiting = true;
		mPasswordEt.setEnabled(false);
		mPasswordEt.setBackgroundResource(R.drawable.gn_input_normal);
		mAuthCodeInputEt.setEnabled(false);
		mAuthCodeInputEt.setBackgroundResource(R.drawable.gn_input_normal);

		mLoginBtn.setEnabled(false);
		mLoginBtn.setBackgroundResource(R.drawable.gn_next_button_pressed);
		mCancelBtn.setEnabled(false);
		mCancelBtn.setBackgroundResource(R.drawable.gn_next_button_pressed);
		mRefreshGVC.setEnabled(false);
	}

	private void removeWaitingState() {
		mIsWaiting = false;
		mPasswordEt.setEnabled(true);
		mPasswordEt.setBackgroundResource(R.drawable.gn_input_selector);
		mAuthCodeInputEt.setEnabled(true);
		mAuthCodeInputEt.setBackgroundResource(R.drawable.gn_input_selector);

		mLoginBtn.setEnabled(true);
		mLoginBtn.setBackgroundResource(R.drawable.gn_next_button_selector);
		mCancelBtn.setEnabled(true);
		mCancelBtn.setBackgroundResource(R.drawable.gn_next_button_selector);
		mRefreshGVC.setEnabled(true);
		mWaitPb.setVisibility(View.GONE);
	}

	/**
	 * Reads only the "tel_no" key of the JSON. On a parse error the stack trace is printed,
	 * mUsername stays null and the activity stays open; a later login then finishes it through
	 * checkUsername.
	 */
	private void getUsername(Intent intent) {
		String accountInfo = intent.getStringExtra("account");
		LogUtil.i(TAG, "accountInfo = " + accountInfo);
		if (TextUtils.isEmpty(accountInfo)) {
			LogUtil.i(TAG, "accountInfo is empty");
			finish();
			Toast.makeText(AuthenticationActivity.this, "accountInfo is empty", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject obj = new JSONObject(accountInfo);
			if (obj.has("tel_no")) {
				mUsername = obj.getString("tel_no");
			} else {
				LogUtil.i(TAG, "username is empty");
				finish();
				Toast.makeText(AuthenticationActivity.this, "username is empty", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
