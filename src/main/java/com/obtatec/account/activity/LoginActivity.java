/*
 * Runs the account login screen. It reads the account, the password and an optional picture code,
 * checks them locally, and hands each request to AccountService as an Intent tagged with a numeric
 * task code. Replies come back as Messages on LoginHandler, keyed by msg.what. mIsWaiting locks
 * the form from the moment a request starts until any reply arrives. mVid and mVty carry the
 * picture-code state from a service reply to the next login request. On success the screen returns
 * a JSON account summary through setResult.
 */
package com.obtatec.account.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.account.AccountService;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;
import com.obtatec.account.R;
import com.obtatec.account.Utils;
import com.obtatec.account.guide.Constants;

public class LoginActivity extends BaseActivity {
	private static final String TAG = "LoginActivity";
	private EditText mAccountsEt;
	private EditText mPasswordEt;
	private TextView mForgetPasswordTv;
	private Button mRegisterBtn;
	private ImageView mAuthCodeIv;
	private EditText mAuthCodeInputEt;
	private Button mLoginBtn;
	private TextView mJumpTv;
	private ActionBar mActionBar;
	private TextView mRefreshGVC;
	private ProgressBar mWaitPb;
	private LinearLayout mAuthCodeLayout;
	/**
	 * Id of the picture code now on screen. A 180 reply fills it, the next login sends it, and it
	 * is then cleared, so each id is sent at most once.
	 */
	private String mVid;
	/**
	 * Code type taken from a 10 reply; while it is null, every request sends "vtext" instead.
	 */
	private String mVty;
	/**
	 * True between setWaitingState and removeWaitingState. It blocks back and up navigation and
	 * stops onResume from opening the keyboard.
	 */
	private boolean mIsWaiting;
	/**
	 * The caller's "from" extra. The value "guide" shows the skip link, and the value is passed on
	 * to RegisterActivity.
	 */
	private String mark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and the window feature are set before super.onCreate and setContentView,
		// because window features must be requested before any content is added.
		setTheme(R.style.Theme_AndroidDevelopers_white);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		mApp = (GNAccountSDKApplication) getApplication();
		mark = getIntent().getStringExtra("from");
		// An already logged-in account returns its result at once. finish() only schedules the
		// close, so the rest of onCreate still runs and the layout is still built.
		if (AccountStatus.LOGIN == mApp.getStatus()) {
			Intent resultIntent = getResultIntent();
			setResult(RESULT_OK, resultIntent);
			finish();
		}
		mHandler = new LoginHandler();
		mActivityName = "LoginActivity";
		// The hasPreload flag makes task 13 start only once for the lifetime of this preference
		// file. The flag is committed right after the service is started.
		boolean hasPreload = mSharedPreferences.getBoolean("hasPreload", false);
		if (!hasPreload) {
			Intent preloadIntent = new Intent(this, AccountService.class);
			preloadIntent.putExtra("task", 13);
			startService(preloadIntent);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putBoolean("hasPreload", true);
			editor.commit();
		}
		setContentView(R.layout.login);
		getView();
		// Prefills the last username; when one exists, focus moves straight to the password field.
		String oldUsername = getSharedPreferences(Constants.GNACCOUNT,
				MODE_PRIVATE).getString("oldUsername", "");
		mAccountsEt.setText(oldUsername);
		if (!TextUtils.isEmpty(oldUsername)) {
			mPasswordEt.requestFocus();
		}
	}

	private void getView() {
		mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.gn_title_bar_bg_light));
		mActionBar.setTitle(getString(R.string.title_login));
		mJumpTv = (TextView) findViewById(R.id.jump_tv);
		mJumpTv.setOnClickListener(this);
		if ("guide".equals(mark)) {
			mJumpTv.setVisibility(View.VISIBLE);
		} else {
			mJumpTv.setVisibility(View.GONE);
		}
		mAccountsEt = (EditText) findViewById(R.id.login_accounts_edittext);
		mEt = mAccountsEt;
		mPasswordEt = (EditText) findViewById(R.id.login_password_edittext);
		mForgetPasswordTv = (TextView) findViewById(R.id.login_forgetpassword_tv);
		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		mAuthCodeLayout = (LinearLayout) findViewById(R.id.auth_code_layout);
		mAuthCodeIv = (ImageView) mAuthCodeLayout.findViewById(R.id.auth_code_iv);
		mAuthCodeInputEt = (EditText) mAuthCodeLayout.findViewById(R.id.auth_code_input_et);
		mLoginBtn = (Button) findViewById(R.id.login_button);
		mRefreshGVC = (TextView) findViewById(R.id.auth_code_change_tv);
		mWaitPb = (ProgressBar) findViewById(R.id.wait_pb);
		mLoginBtn.setOnClickListener(this);
		mRefreshGVC.setOnClickListener(this);
		mForgetPasswordTv.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		// The picture-code row stays hidden until a 180 reply carrying "vda" reveals it.
		mAuthCodeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Task 9 with the stored type, or "vtext". The reply comes back to this screen because
		// activityName is set.
		case R.id.auth_code_change_tv:// 刷新图形验证码
			Intent refreshGVCIntent = new Intent(this, AccountService.class);
			refreshGVCIntent.putExtra("activityName", mActivityName);
			refreshGVCIntent.putExtra("task", 9);
			refreshGVCIntent.putExtra("vty", mVty == null ? "vtext" : mVty);
			startService(refreshGVCIntent);
			break;
		case R.id.login_button:
			if (AccountStatus.LOGIN != mApp.getStatus()) {
				String accounts = mAccountsEt.getText().toString();
				String password = mPasswordEt.getText().toString();
				String gvCode_text = mAuthCodeInputEt.getText().toString();
				LogUtil.i(TAG, "accounts---" + accounts);
				// The && chain stops at the first failing check, so only the first empty field
				// gets focus and an error.
				if (checkUsername(accounts) && checkPassword(password) && checkGvCode(gvCode_text)) {
					if (Utils.checkNetworkConnected(this)) {
						setWaitingState();
						// The status is set to LOGINING before the service starts. A second tap is
						// then prevented by the disabled button, not by this status.
						mApp.setStatus(AccountStatus.LOGINING);
						Intent intent = new Intent(this, AccountService.class);
						intent.putExtra("activityName", mActivityName);
						intent.putExtra("task", 1);
						intent.putExtra("username", accounts);
						intent.putExtra("password", password);
						intent.putExtra("vid", mVid);
						intent.putExtra("vtx", gvCode_text);
						if (mVty == null) {
							intent.putExtra("vty", "vtext");
						} else {
							intent.putExtra("vty", mVty);
						}
						startService(intent);
						// Clearing the id here means a retry without a fresh 180 reply sends a
						// null vid.
						mVid = null;
					} else {
						Toast.makeText(this, R.string.network_dialog_content, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// Already logged in: 111 goes through the handler, which also clears any waiting
				// state before showing the toast.
				Message msg = new Message();
				msg.what = 111;
				mHandler.sendMessage(msg);
			}
			break;
		case R.id.register_btn:
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("from", mark);
			// Request code 16 is checked in onActivityResult.
			startActivityForResult(intent, 16);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.login_forgetpassword_tv:
			// Password reset needs checkSimCard to return "OK" and a live network. It uses the
			// one-argument setWaitingState, which leaves mWaitPb hidden, so the title-bar spinner
			// shows instead.
			if ("OK".equals(Utils.checkSimCard(this))) {
				if (Utils.checkNetworkConnected(this)) {
					intent = new Intent(this, AccountService.class);
					intent.putExtra("task", 12);
					intent.putExtra("activityName", mActivityName);
					intent.putExtra("business", "passreset");
					setWaitingState("action");
					startService(intent);
				} else {
					Toast.makeText(this, R.string.network_dialog_content, Toast.LENGTH_SHORT).show();
				}
			} else {
				mApp.showToast(R.string.reset_password_no_simcard);
			}
			break;
		case R.id.jump_tv:
			showExitDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			LogUtil.i(TAG, "onMenuItemSelected item = android.R.id.home");
			// While a request is pending, up does nothing, so the reply can still reach this
			// screen.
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

	private boolean checkUsername(String username) {
		// Null and "" are rejected; a username of only spaces passes.
		if (username == null || "".equals(username)) {
			mAccountsEt.requestFocus();
			mAccountsEt.setError(getString(R.string.login_accounts_not_null));
			return false;
		}
		return true;
	}

	private boolean checkPassword(String password) {
		if (TextUtils.isEmpty(password)) {
			mPasswordEt.requestFocus();
			mPasswordEt.setError(getString(R.string.login_password_not_null));
			return false;
		}
		return true;
	}

	private boolean checkGvCode(String gvCode_text) {
		if (TextUtils.isEmpty(gvCode_text)) {
			// An empty code is rejected only while the code row is visible. Before any 180 reply,
			// login sends an empty vtx.
			if (mAuthCodeLayout.getVisibility() == View.VISIBLE) {
				mAuthCodeInputEt.requestFocus();
				mAuthCodeInputEt.setError(getString(R.string.gvCode_null));
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Registration returning RESULT_OK with no data closes this screen too. Any other outcome
		// leaves it open.
		if (resultCode == RESULT_OK && requestCode == 16 && data == null) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (!mIsWaiting) {
			super.onBackPressed();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	private void setWaitingState() {
		// The inline mWaitPb is shown first, so the overload below finds it visible and keeps the
		// window spinner off.
		mWaitPb.setVisibility(View.VISIBLE);
		setWaitingState("action");
	}

	/**
	 * Disables every input and swaps in the inactive backgrounds. The action argument is not read.
	 * The spinner is picked by mWaitPb's visibility: GONE means the forgot-password path, which
	 * uses the window progress indicator.
	 */
	private void setWaitingState(String action) {
		mIsWaiting = true;
		mAccountsEt.setEnabled(false);
		mAccountsEt.setBackgroundResource(R.drawable.gn_input_normal);
		mPasswordEt.setEnabled(false);
		mPasswordEt.setBackgroundResource(R.drawable.gn_input_normal);
		mAuthCodeInputEt.setEnabled(false);
		mAuthCodeInputEt.setBackgroundResource(R.drawable.gn_input_normal);
		mLoginBtn.setEnabled(false);
		mLoginBtn.setBackgroundResource(R.drawable.gn_button_pressed);
		mJumpTv.setEnabled(false);
		mForgetPasswordTv.setEnabled(false);
		mRegisterBtn.setEnabled(false);
		mRefreshGVC.setEnabled(false);
		if (mWaitPb.getVisibility() == View.GONE) {
			setProgressBarIndeterminateVisibility(true);
		}
	}

	private void removeWaitingState() {
		// Hides both indicators whichever one was shown, so it is safe to call after either
		// waiting path.
		mIsWaiting = false;
		mAccountsEt.setEnabled(true);
		mAccountsEt.setBackgroundResource(R.drawable.gn_input_selector);
		mPasswordEt.setEnabled(true);
		mPasswordEt.setBackgroundResource(R.drawable.gn_input_selector);
		mAuthCodeInputEt.setEnabled(true);
		mAuthCodeInputEt.setBackgroundResource(R.drawable.gn_input_selector);
		mLoginBtn.setEnabled(true);
		mLoginBtn.setBackgroundResource(R.drawable.gn_button_selector);
		mJumpTv.setEnabled(true);
		mForgetPasswordTv.setEnabled(true);
		mRegisterBtn.setEnabled(true);
		mRefreshGVC.setEnabled(true);
		mWaitPb.setVisibility(View.GONE);
		setProgressBarIndeterminateVisibility(false);
	}

	private void showExitDialog() {
		// Confirming returns RESULT_OK with no data, which tells the guide flow the user skipped
		// login. Cancel just dismisses, and touches outside do not close the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 6);
		builder.setTitle(R.string.exit_title);
		builder.setMessage(R.string.exit_message);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_OK);
				finish();
			}
		});
		builder.setNegativeButton(R.string.cancel, null).show().setCanceledOnTouchOutside(false);
	}

	class LoginHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what);
			int what = msg.what;
			Bundle b = msg.getData();
			boolean containsVmt = b.containsKey("vmt");
			boolean contantsVda = b.containsKey("vda");
			String info;
			if (b.getString("info") == null) {
				info = getResources().getString(R.string.unusual);
			} else {
				info = b.getString("info");
			}
			removeWaitingState();
			switch (what) {
			// On success, message 220 goes to AccountManagerActivity's handler. If that screen has
			// none registered, the message is kept with setLastMessage for later. Tasks 15
			// (providers {1}) and 20 then start, and the result is returned.
			case 110:
				saveImsis();
				Handler handler = mApp.getHandler("AccountManagerActivity");
				Message msg2 = new Message();
				msg2.what = 220;
				if (handler != null) {
					handler.sendMessage(msg2);
				} else {
					mApp.setLastMessage("AccountManagerActivity", msg2);
				}
				Intent getAccessTokenIntent = new Intent(LoginActivity.this, AccountService.class);
				getAccessTokenIntent.putExtra("activityName", "AccountManagerActivity");
				getAccessTokenIntent.putExtra("task", 15);
				getAccessTokenIntent.putExtra("providers", new int[] { 1 });
				startService(getAccessTokenIntent);
				Intent uploadDataStatIntent = new Intent(LoginActivity.this, AccountService.class);
				uploadDataStatIntent.putExtra("task", 20);
				startService(uploadDataStatIntent);
				Intent resultIntent = getResultIntent();
				setResult(RESULT_OK, resultIntent);
				finish();
				mApp.showToast(info);
				break;
			case 10:
				// The reply is classified by comparing info with localized resource text. A wrong
				// account or password clears only the password field. A code error while the code
				// row is hidden is shown as the risk-account message instead.
				if (getResources().getString(R.string.error_account_or_pwd).equals(info)) { // 账号或密码错误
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
				// "vmt" in the reply asks for a new picture code. Any "vty" sent with it replaces
				// mVty first, so the task 9 request uses the server's type.
				if (containsVmt) {
					if (b.containsKey("vty")) {
						String vty = b.getString("vty");
						mVty = vty;
					}
					Intent intent = new Intent(LoginActivity.this, AccountService.class);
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
			case 170:
				finish();
				Toast.makeText(getApplication(), getResources().getString(R.string.cancel_login), Toast.LENGTH_SHORT)
						.show();
				break;
			case 90:
				mApp.showToast(info);
				break;
			case 111:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_aready),
						Toast.LENGTH_SHORT).show();
				break;
			case 180:
				// "vda" is a Base64 image. It is decoded and shown, its vid is kept for the next
				// login, and the old input is cleared.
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
			case 190:
				String url = b.getString("url");
				String with = b.getString("with");
				Intent intent;
				// "with" equal to "0" opens the URL in ResetPasswordActivity. Any other value,
				// null included, hands it to an external viewer through ACTION_VIEW.
				if ("0".equals(with)) {
					intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					Uri uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
				break;
			case 80:
				// Shows the raw info value, without the unusual-error fallback used by the other
				// codes.
				Toast.makeText(getApplication(), b.getString("info"), Toast.LENGTH_SHORT).show();
				break;
			default:
				Log.e(TAG, "handleMessage() error");
				break;
			}
		}

	}

	/**
	 * Returns null unless the status is LOGIN. For example, user_id "u1" and tel_no "t1" give
	 * {"status":"login","user_id":"u1","tel_no":"t1"}, with both values inserted as-is.
	 */
	private Intent getResultIntent() {
		LogUtil.i(TAG, "getResultIntent()");
		AccountStatus status = mApp.getStatus();
		String user_id = mApp.getUser_id();
		String tel_no = mApp.getUsername();
		Intent intent = null;
		if (AccountStatus.LOGIN == status) {
			String result = "{\"status\":\"login\",\"user_id\":\"" + user_id + "\"," + "\"tel_no\":\"" + tel_no + "\"}";
			intent = new Intent();
			intent.putExtra("accountStatus", result);
			LogUtil.i(TAG, "accountStatus = " + result);
		}
		return intent;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The keyboard is hidden whenever the screen leaves the foreground.
		cancelSoftKeyboard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard is not reopened while a request is pending, because the inputs are disabled
		// then.
		if (!mIsWaiting) {
			showSoftKeyboard();
		}
	}

}
