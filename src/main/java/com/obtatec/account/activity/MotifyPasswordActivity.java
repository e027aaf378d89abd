/*
 * Lets a logged-in user change the account password. The three password fields are checked locally
 * when they lose focus and again when the confirm button is pressed, and a submission that passes
 * is sent to AccountService with startService. Replies arrive as Messages in
 * MotifyPasswordHandler, which closes the page on success, reports errors, and shows an image auth
 * code when a reply carries one. mVid and mVty carry the auth-code id and type from those replies
 * into the next submission. Three toasts, each placed beside its field, cancel one another so that
 * only one field hint is on screen at a time.
 */
package com.obtatec.account.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.account.AccountService;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;
import com.obtatec.account.R;
import com.obtatec.account.Utils;

import java.util.regex.Pattern;

public class MotifyPasswordActivity extends BaseActivity {
	private static final String TAG = "MotifyPasswordActivity";
	EditText mOldPasswordEt, mNewPasswordEt, mConfirmNewPasswordEt,
			mAuthCodeInputEt;
	ImageView mAuthCodeIv;
	LinearLayout mAuthCodeLayout;
	ProgressDialog mProgressDialog;
	private TextView mCurrentAccount_tv;
	/**
	 * Auth-code id and type taken from service replies. Both stay null until a reply supplies
	 * them, and a null type is sent as "vtext".
	 */
	private String mVid, mVty;
	private TextView mRefreshGVC;
	/**
	 * One reusable toast per field. Each show method cancels the other two and reuses its own
	 * instance by setting new text, so repeated hints replace one another instead of queuing.
	 */
	Toast mConfirmToast;
	Toast mNewToast;
	Toast mOldToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityName = TAG;
		mApp = (GNAccountSDKApplication) getApplication();
		mHandler = new MotifyPasswordHandler();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alter_password);
		getView();
	}

	private void getView() {
		// 主标题栏初始化
		((TextView) findViewById(R.id.accounts_title_tv))
				.setText(R.string.motify_password);
		mOldPasswordEt = (EditText) findViewById(R.id.alert_password_input_old_et);
		mEt = mOldPasswordEt;
		mNewPasswordEt = (EditText) findViewById(R.id.alert_password_set_password_et);
		mConfirmNewPasswordEt = (EditText) findViewById(R.id.alert_password_confirm_password_et);
		// Each field is checked as soon as it loses focus, so its hint appears next to that field
		// before the confirm button is pressed.
		mOldPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String oldPassword = mOldPasswordEt.getText().toString();
					checkPasswordNotNull(oldPassword, mOldPasswordEt);
				}
			}
		});
		mNewPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String newPassword = mNewPasswordEt.getText().toString();
					checkPassword(newPassword, mNewPasswordEt);
				}
			}
		});
		mConfirmNewPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String confiremNewPassword = mConfirmNewPasswordEt.getText()
							.toString();
					String newPassword = mNewPasswordEt.getText().toString();
					checkPassordSame(newPassword, confiremNewPassword,
							mConfirmNewPasswordEt);
				}
			}
		});
		mAuthCodeLayout = (LinearLayout) findViewById(R.id.auth_code_layout);
		Button confirmButton = (Button) findViewById(R.id.alert_password_confirm_button);
		confirmButton.setOnClickListener(this);
		mAuthCodeInputEt = (EditText) mAuthCodeLayout
				.findViewById(R.id.auth_code_input_et);
		mRefreshGVC = (TextView) findViewById(R.id.auth_code_change_tv);
		mRefreshGVC.setOnClickListener(this);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getResources().getString(R.string.modifying));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mAuthCodeIv = (ImageView) findViewById(R.id.auth_code_iv);
		// The auth-code row starts hidden and is shown only when a message 180 carries image data.
		mAuthCodeLayout.setVisibility(View.GONE);
		RelativeLayout mTitle = ((RelativeLayout) findViewById(R.id.motify_password_title));
		mTitle.setBackgroundResource(R.drawable.gn_title_bar_bg_light);
		mCurrentAccount_tv = (TextView) findViewById(R.id.title_login_status_tv);
		FrameLayout backFl = (FrameLayout) findViewById(R.id.accounts_title_ll);
		backFl.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This check runs on every resume. If the account was logged out while the page was in the
		// background, the page closes instead of offering a change for no account.
		if (AccountStatus.LOGIN != mApp.getStatus()) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else {
			mCurrentAccount_tv.setText(getString(R.string.current_account)
					+ mApp.getUsername());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_password_confirm_button:
			// 提交修改密码
			String password = mNewPasswordEt.getText().toString();
			String confirmPassword = mConfirmNewPasswordEt.getText().toString();
			final String oldPassword = mOldPasswordEt.getText().toString();
			String vtx = mAuthCodeInputEt.getText().toString();
			// 判断密码格式是否正确
			if (checkPasswordNotNull(oldPassword, mOldPasswordEt)
					&& checkPassword(password, mNewPasswordEt)) {
				if (checkPassordSame(password, confirmPassword,
						mConfirmNewPasswordEt)) {
					if (checkNewPassword(password, oldPassword)) {
						if (Utils.checkNetworkConnected(this)) {
							mProgressDialog.show();
							// The request goes to AccountService as task 5. vtx is the auth-code
							// field's text and is sent even while that row is hidden, in which
							// case it is whatever the field holds.
							Intent intent = new Intent(this,
									AccountService.class);
							intent.putExtra("activityName", mActivityName);
							intent.putExtra("task", 5);
							intent.putExtra("password", oldPassword);
							intent.putExtra("newPassword", password);
							intent.putExtra("vtx", vtx);
							intent.putExtra("vid", mVid);
							// No type has come from a reply yet, so the default "vtext" is used.
							if (mVty == null) {
								intent.putExtra("vty", "vtext");
							} else {
								intent.putExtra("vty", mVty);
							}
							startService(intent);
						} else {
							Toast.makeText(this,
									R.string.network_dialog_content,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			break;
		case R.id.auth_code_change_tv:
			// 手动刷新验证码
			Intent intent = new Intent(this, AccountService.class);
			intent.putExtra("activityName", mActivityName);
			// This is the same task 9 request, with the stored type or "vtext", that the handler
			// sends after a failure reply that contains vmt.
			intent.putExtra("task", 9);
			intent.putExtra("vty", mVty == null ? "vtext" : mVty);
			startService(intent);
			break;
		case R.id.accounts_title_ll:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	}

	/**
	 * 检测新密码和原密码是否相同
	 */
	private boolean checkNewPassword(String password, String oldPassword) {
		// The comparison is exact, so a new password that differs from the old one only in letter
		// case is accepted.
		if (oldPassword.equals(password)) {
			Toast.makeText(this, getString(R.string.new_password_not_same),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 密码输入确认框提示
	 * 
	 * @param password
	 *            新密码
	 * @param confirmPassword
	 *            校验密码
	 */
	private boolean checkPassordSame(String password, String confirmPassword,
			View view) {
		if (!password.equals(confirmPassword)) {
			// Only the vertical screen position is used: the hint is drawn 10 pixels from the left
			// edge, level with the top of the field.
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showConfirmToast(
					getResources().getString(
							R.string.register_affirm_password_error),
					Gravity.LEFT | Gravity.TOP, 10, y);
			return false;
		}
		return true;
	}

	/**
	 * 检验密码格式是否正确
	 */
	private boolean checkPassword(String password, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		int x = location[0];
		int y = location[1];

		if (password.equals("") || password == null) {
			showNewToast(
					getResources().getString(R.string.login_password_not_null),
					Gravity.LEFT | Gravity.TOP, 10, y);
			return false;
		}
		// 判断字符合法性
		if (!Utils.isPasswordRule(password)) {
			// 判断密码长度大于等于6位
			if (!Pattern.matches("^[\\w\\W]{6,}$", password)) {
				showNewToast(
						getResources().getString(
								R.string.password_not_matching_length_short),
						Gravity.LEFT | Gravity.TOP, 10, y);
				return false;
			}
			// 判断密码长度小于等于16位
			if (!Pattern.matches("^[\\w\\W]{6,16}$", password)) {
				showNewToast(
						getResources().getString(
								R.string.password_not_matching_length_long),
						Gravity.LEFT | Gravity.TOP, 10, y);
				return false;
			}
			// 判断密码包含数字
			if (!Pattern.matches("(?=.*[0-9])^[\\w\\W]{6,16}$", password)) {
				showNewToast(
						getResources().getString(
								R.string.password_not_matching_has_number),
						Gravity.LEFT | Gravity.TOP, 10, y);
				return false;
			}
			// 判断密码包含英文字母
			if (!Pattern.matches("(?=.*[a-zA-Z])^[\\w\\W]{6,16}$", password)) {
				showNewToast(
						getResources().getString(
								R.string.password_not_matching_has_abc),
						Gravity.LEFT | Gravity.TOP, 10, y);
				return false;
			}
			showNewToast(
					getResources().getString(
							R.string.password_not_matching_rule),
					Gravity.LEFT | Gravity.TOP, 10, y);
			return false;
		}
		return true;
	}

	/**
	 * This is used by checkPasswordNotNull and always shows its hint through mOldToast, whichever
	 * field triggered it.
	 */
	public void showToast(String msg, int gravity, int xOffset, int yOffset) {
		// 新密码和确认密码框的toast Cancel
		if (mNewToast != null) {
			mNewToast.cancel();
		}
		if (mConfirmToast != null) {
			mConfirmToast.cancel();
		}
		// 如果oldToast没有初始化
		if (mOldToast == null) {
			mOldToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mOldToast.setText(msg);
		}
		mOldToast.setGravity(gravity, xOffset, yOffset);
		mOldToast.setDuration(Toast.LENGTH_SHORT);
		mOldToast.show();
	}

	public void showNewToast(String msg, int gravity, int xOffset, int yOffset) {
		// 原始密码和确认密码框的toast Cancel
		if (mOldToast != null) {
			mOldToast.cancel();
		}
		if (mConfirmToast != null) {
			mConfirmToast.cancel();
		}
		if (mNewToast == null) {
			mNewToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mNewToast.setText(msg);
		}
		mNewToast.setGravity(gravity, xOffset, yOffset);
		mNewToast.setDuration(Toast.LENGTH_SHORT);
		mNewToast.show();
	}

	public void showConfirmToast(String msg, int gravity, int xOffset,
			int yOffset) {
		if (mOldToast != null) {
			mOldToast.cancel();
		}
		if (mNewToast != null) {
			mNewToast.cancel();
		}

		if (mConfirmToast == null) {
			mConfirmToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mConfirmToast.setText(msg);
		}
		mConfirmToast.setGravity(gravity, xOffset, yOffset);
		mConfirmToast.setDuration(Toast.LENGTH_SHORT);
		mConfirmToast.show();
	}

	/**
	 * 检测原密码是否为空，并且提示
	 */
	public boolean checkPasswordNotNull(String password, View view) {

		if (password == null || "".equals(password)) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);

			int x = location[0];
			int y = location[1];

			String showMessage = getResources().getString(
					R.string.old_password_null);
			// The same check can be applied to the new-password field, in which case the message
			// names that field instead.
			if (R.id.alert_password_set_password_et == view.getId()) {
				showMessage = getResources().getString(
						R.string.new_password_null);
			}
			showToast(showMessage, Gravity.LEFT | Gravity.TOP, 10, y);
			return false;
		}
		return true;
	}

	class MotifyPasswordHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what);
			int what = msg.what;
			Bundle data = msg.getData();

			boolean containsVmt = data.containsKey("vmt");
			boolean contantsVda = data.containsKey("vda");
			String info = null;
			// A reply without info gets a fixed placeholder, so the comparisons and toasts below
			// never see null.
			if (data.getString("info") == null) {
				info = " 异常";
			} else {
				info = data.getString("info");
			}
			switch (what) {
			// On a failure reply the dialog is dismissed first so the user can retry. The known
			// old-password error also clears that field so it has to be typed again.
			case 40:
				mProgressDialog.dismiss();
				if (getResources().getString(R.string.error_old_pwd).equals(
						info)) {
					mOldPasswordEt.setText("");
					mApp.showToast(info);
				} else if (getResources().getString(R.string.error_auth_code)
						.equals(info)) {
					// If an auth-code error arrives while no code is displayed, the user was never
					// shown a code, so a risk-account notice is shown instead of the raw error.
					if (mAuthCodeLayout.getVisibility() == View.VISIBLE) {
						mApp.showToast(info);
					} else {
						mApp.showToast(getString(R.string.risk_account));
					}
				} else {
					mApp.showToast(info);
				}
				// When the reply includes vmt, a fresh auth code is requested as task 9. Any type
				// in the reply is first saved to mVty, so that this request and later submissions
				// use it.
				if (containsVmt) {
					// 重新请求验证码
					if (data.containsKey("vty")) {
						String vty = data.getString("vty");
						mVty = vty;
					}
					Intent intent = new Intent(MotifyPasswordActivity.this,
							AccountService.class);
					if (mVty == null) {
						intent.putExtra("vty", "vtext");
					} else {
						intent.putExtra("vty", mVty);
					}
					intent.putExtra("activityName", mActivityName);
					intent.putExtra("task", 9);
					startService(intent);
				}
				break;
			// On success the page finishes first, and the confirmation toast is then shown through
			// mApp.
			case 140:
				mProgressDialog.dismiss();
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				mApp.showToast(R.string.password_motify_success);
				break;
			case 80:
				// Shows the reply's failReason text.
				String failReason = data.getString("failReason");
				mApp.showToast(failReason);
				break;
			case 180:
				if (contantsVda) {// 验证码扩展信息
					// The row is made visible and the old entry cleared, since a new image makes
					// any code already typed stale.
					mAuthCodeLayout.setVisibility(View.VISIBLE);
					mAuthCodeInputEt.setText("");
					// vda is Base64 text (flag 0 is DEFAULT) that is decoded to bytes and then to
					// a Bitmap. Its vid is stored so the next submission pairs the typed code with
					// this image.
					byte[] gvCodeData = Base64.decode(data.getString("vda"), 0);
					Bitmap gvCodeBitmap = BitmapFactory.decodeByteArray(
							gvCodeData, 0, gvCodeData.length);
					mAuthCodeIv.setImageBitmap(gvCodeBitmap);
					String vid = data.getString("vid");
					mVid = vid;
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide-out animation is applied after the default back handling, matching the other
		// exits from this page.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
