/*
 * Account management screen where a logged-in user can open password change or security settings,
 * log out, and bind or unbind a Weibo account. Weibo work is passed to AccountService through
 * intents whose integer "task" extra selects the job: 15 fetches bind status, 16 unbinds, 17 binds
 * and 18 fetches the nickname. Results come back as Message codes to
 * AccountManangerActivityHandler, which redraws the Weibo row from the state held in mApp. Binding
 * first runs the Weibo SDK's SsoHandler, whose result has to be passed back through
 * onActivityResult before AuthDialogListener receives the credentials. One mProgressDialog is
 * shared by binding, unbinding and lookups, and every result path dismisses it if it is showing.
 */
package com.obtatec.account.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.account.AccountService;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.DataStatisticsUtils;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;
import com.obtatec.account.R;
import com.obtatec.account.Utils;
import com.obtatec.account.guide.Constants;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

public class AccountManagerActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "AccountManagerActivity";
	// 从语音组件跳转过来
	private static final String VOICE_WEIBO = "gn.com.voice";
	private Button mMotifyPassword_tv, mSecuritySettings_tv;
	private TextView mLogoutTv;
	// 新浪微博(显示，绑定)
	private TextView mWeiboTv;
	// 新浪微博账号
	private TextView mWeiboAccountTv;
	private LinearLayout mSinaWeiboLl;
	private ProgressDialog mProgressDialog;
	/**
	 * Holds the launching intent's "from" extra. When it equals VOICE_WEIBO, binding starts at
	 * once from onCreate and the screen closes after a successful bind.
	 */
	private String mFrom;

	// 新浪微博相關
	private Weibo mWeibo;
	/**
	 * Stays null until bindSinaWeibo runs. Until then onActivityResult only logs and passes
	 * nothing on.
	 */
	private SsoHandler mSsoHandler;
	private ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is in place before any view is inflated.
		setTheme(R.style.Theme_AndroidDevelopers_white);
		super.onCreate(savedInstanceState);
		mApp = (GNAccountSDKApplication) this.getApplication();
		// mHandler and mActivityName are assigned before initView, because bindSinaWeibo may run
		// at the end of onCreate and its callbacks rely on both.
		mHandler = new AccountManangerActivityHandler();
		mActivityName = TAG;
		setContentView(R.layout.accounts_manager);
		initView();
		mFrom = this.getIntent().getStringExtra("from");
		// 从语音组件跳转过来，直接跳转到绑定界面
		if (VOICE_WEIBO.equals(mFrom)) {
			bindSinaWeibo();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setTitle(R.string.accounts_manager);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.gn_title_bar_bg_light));
		mMotifyPassword_tv = (Button) findViewById(R.id.motify_password_tv);
		mMotifyPassword_tv.setOnClickListener(this);

		mLogoutTv = (TextView) findViewById(R.id.logout_tv);
		// setFlags replaces all of the paint's flags, so the logout text keeps only the underline
		// flag.
		mLogoutTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSecuritySettings_tv = (Button) findViewById(R.id.account_security_settings_tv);

		mLogoutTv.setOnClickListener(this);
		mSecuritySettings_tv.setOnClickListener(this);

		mWeiboTv = (TextView) findViewById(R.id.sina_weibo_tv);
		mWeiboAccountTv = (TextView) findViewById(R.id.sina_weibo_account_tv);
		mSinaWeiboLl = (LinearLayout) findViewById(R.id.sina_weibo_ll);
		mSinaWeiboLl.setOnClickListener(this);

		// A single dialog serves every request. Each caller rewrites its message before calling
		// show, so the text set here appears only until the first rewrite.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getResources().getString(
				R.string.get_bind_info));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			LogUtil.i(TAG, "onMenuItemSelected item = android.R.id.home");
			// Closes with right-slide animations, the reverse of the left-slide used when the
			// sub-screens are opened.
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		switch (viewId) {
		case R.id.sina_weibo_ll:
			// Nothing is attempted without a network. Otherwise the action depends on whether mApp
			// holds a Weibo access token: with no token the bind flow starts, and with one the
			// user is asked to confirm unbinding.
			if (Utils.checkNetworkConnected(AccountManagerActivity.this)) {
				if (mApp.getWeiboAccessToken() == null) {
					bindSinaWeibo();
				} else {
					showUnBindDialog();
				}
			} else {
				Toast.makeText(this, R.string.network_dialog_content,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.motify_password_tv:
			Intent modifyPasswordIntent = new Intent(this,
					PreModifyPasswordActivity.class);
			startActivity(modifyPasswordIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.account_security_settings_tv:
			Intent preSecuritySettingIntent = new Intent(this,
					PreSecuritySettingActivity.class);
			startActivity(preSecuritySettingIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.logout_tv:
			showLogoutDialog();
			break;
		}
	}

	/**
	 * 显示取消绑定对话框
	 */
	private void showUnBindDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 6);
		builder.setMessage(R.string.unbinddescription);
		builder.setTitle(R.string.unbind);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only the request is sent here. The progress dialog shown below stays up
						// until the handler's unbind success or failure case dismisses it.
						Intent intent = new Intent(AccountManagerActivity.this,
								AccountService.class);
						// 解绑新浪微博
						intent.putExtra("task", 16);
						intent.putExtra("activityName",
								AccountManagerActivity.this.mActivityName);
						startService(intent);
						AccountManagerActivity.this.mProgressDialog
								.setMessage(getString(R.string.unbinding));
						AccountManagerActivity.this.mProgressDialog.show();

					}
				});
		// The negative button only dismisses the dialog. setCanceledOnTouchOutside is applied to
		// the dialog returned by show, so a tap outside it does not close it.
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(false);
	}

	/**
	 * 绑定新浪微博
	 */
	private void bindSinaWeibo() {
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
				"https://id.vendor.example/user/sina/auth.do");
		// SsoHandler keeps this activity so that authorize can start another activity. Its result
		// reaches onActivityResult, which passes it back to mSsoHandler.
		mSsoHandler = new SsoHandler(this, mWeibo);
		mSsoHandler.authorize(new AuthDialogListener());
	}

	/**
	 * 显示退出对话框
	 */
	private void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 6);
		builder.setMessage(R.string.logout_prompt);
		builder.setTitle(R.string.exit_login);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// logout runs before finish and before LoginActivity starts, so the login
						// screen opens with the stored and in-memory account state already
						// cleared. The "from" extra tells it which screen it came from.
						logout();
						dialog.dismiss();
						finish();
						Intent intent = new Intent(AccountManagerActivity.this,
								LoginActivity.class);
						intent.putExtra("from", "accountManager");
                        startActivity(intent);
                        AccountManagerActivity.this.overridePendingTransition(R.anim.push_right_in,
                                R.anim.push_right_out);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(false);
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		SharedPreferences sp = this.getSharedPreferences(
				Constants.GNACCOUNT, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Removes every account and Weibo key from the shared preferences. commit writes
		// synchronously, so the keys are gone before the in-memory reset and the notifications
		// that follow.
		editor.remove("status").remove("username").remove("user_id")
				.remove("pass_key").remove("imsi").remove("weiboAccessToken")
				.remove("weiboRefreshToken").remove("weiboUid")
				.remove("weiboExpiresTime").remove("weiboRemindTime")
				.remove("weiboName").remove("getBindStatuesSuccess");
		editor.commit();
		// The copies held in mApp are reset to match the cleared preferences, so later token
		// checks such as the one in onClick see no binding.
		mApp.setStatus(AccountStatus.UNLOGIN);
		mApp.setUser_id(null);
		mApp.setUsername(null);
		mApp.setPass_key(null);
		mApp.setWeiboAccessToken(null);
		mApp.setWeiboExpiresTime(null);
		mApp.setWeiboName(null);
		mApp.setWeiboRefreshToken(null);
		mApp.setWeiboRemindTime(null);
		mApp.setWeiboUid(null);
		mApp.setGetBindStatusSuccess(false);
		AccountUtil.removeAmigoAccount();
		Intent intent = new Intent();
		// Other components learn of the logout in two ways: a broadcast whose login_result extra
		// is "logout", and a change notification on the accountStatus content URI. Both are sent
		// only after all state has been cleared.
		intent.setAction("com.obtatec.account.broadcast.loginresult");
		intent.putExtra("login_result", "logout");
		sendBroadcast(intent);
		mApp.showToast(R.string.has_logout);
		// 通知AccountStatus值改变
		Uri uri = Uri.parse("content://com.obtatec.account/accountStatus");
		getContentResolver().notifyChange(uri, null);
		DataStatisticsUtils.record(getSharedPreferences(
				Constants.GNACCOUNT,
				MODE_PRIVATE), "stat_manual_logout");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(TAG, "AccountManagerActivity   onDestroy --- start");
		// If the user is not logged in, for example after a logout elsewhere, the screen closes.
		// The method still carries on and may update views or start a service request.
		if (AccountStatus.LOGIN != mApp.getStatus()) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		LogUtil.i(TAG, "getBindStatusSuccess=" + mApp.isGetBindStatusSuccess());
		// If the bind status has already been fetched, the row is drawn from mApp without a
		// request. Otherwise task 15 is sent with providers {1}, and the handler's bind-info case
		// draws the row when the reply arrives.
		if (mApp.isGetBindStatusSuccess()) {
			String weiboAccessToken = mApp.getWeiboAccessToken();
			if (weiboAccessToken != null) {
				mWeiboTv.setText(getString(R.string.unbind));
				mWeiboAccountTv.setVisibility(View.VISIBLE);
				// When there is no nickname yet, the uid is shown and task 18 is started. Once the
				// name is fetched, the nickname success case replaces the uid with it.
				if (mApp.getWeiboName() == null) {
					mWeiboAccountTv.setText(getString(R.string.hasBind)
							+ mApp.getWeiboUid());
					Intent intent = new Intent(this, AccountService.class);
					// 获取微博昵称
					intent.putExtra("task", 18);
					startService(intent);
				} else {
					mWeiboAccountTv.setText(getString(R.string.hasBind)
							+ mApp.getWeiboName());
				}
			} else {
				mWeiboTv.setText(getString(R.string.bind_sina_weibo));
				mWeiboAccountTv.setVisibility(View.GONE);
			}
		} else {
			// No progress dialog is shown for this lookup, which is why the handler's bind-info
			// case has nothing to dismiss.
			Intent intent = new Intent(this, AccountService.class);
			intent.putExtra("activityName", mActivityName);
			// 获取绑定状态
			intent.putExtra("task", 15);
			intent.putExtra("providers", new int[] { 1 });
			startService(intent);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results arrive here only for the SSO flow. Once mSsoHandler is set, every
		// result is forwarded to it, whatever its requestCode.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		} else {
			LogUtil.i(TAG, "onActivityResult mSsoHandler=null");
		}
	}

	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(final Bundle values) {
			// values is the SDK's authorization bundle. All of its entries are copied into the
			// service intent as extras, so AccountService receives the fields exactly as the SDK
			// returned them.
			LogUtil.i(
					TAG,
					"complete  uid=" + values.getString("uid"));
			Intent bindSinaWeiboIntent = new Intent(
					AccountManagerActivity.this, AccountService.class);
			bindSinaWeiboIntent.putExtras(values);
			bindSinaWeiboIntent.putExtra("activityName", mActivityName);
			// 绑定新浪微博
			bindSinaWeiboIntent.putExtra("task", 17);
			startService(bindSinaWeiboIntent);

			// The progress dialog is shown only after the request is sent. The handler's bind
			// success or failure case dismisses it.
			mProgressDialog.setMessage(getString(R.string.binding));
			mProgressDialog.show();
		}

		@Override
		public void onError(WeiboDialogError e) {
			LogUtil.i(TAG, "onError = " + e);
			// The dialog is dismissed only if it is showing. Any dialog left up by an unbind or
			// lookup still in progress is also closed here.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(AccountManagerActivity.this,
					AccountManagerActivity.this.getString(R.string.bind_fail),
					Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onCancel() {
			LogUtil.i(TAG, "onCancel()");
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(AccountManagerActivity.this,
					AccountManagerActivity.this.getString(R.string.cancel_bind),
					Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.i(TAG, "onWeiboException() e=" + e);
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(AccountManagerActivity.this,
					AccountManagerActivity.this.getString(R.string.bind_fail),
					Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Gets the service's reply codes on the main thread. Several cases redraw the Weibo row with
	 * the same rule: if a token exists, the row shows the unbind label plus the nickname, or the
	 * uid when there is no nickname; if not, it shows the bind label and hides the account line. A
	 * change to that rule must be made in every copy.
	 */
	class AccountManangerActivityHandler extends Handler {
		/**
		 * Shared by all cases and overwritten from mApp before each use, so no value carries over
		 * from one message to the next.
		 */
		String weiboAccessToken = null;

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 绑定新浪微博成功
			case 201:
				LogUtil.i(TAG,
						"AccountConstants.MSG.BIND_SINA_WEIBO_SUCCESS");
				weiboAccessToken = mApp.getWeiboAccessToken();
				Intent getWeiboNameIntent = new Intent(
						AccountManagerActivity.this, AccountService.class);
				// The nickname lookup starts before the token is checked, so it runs even if no
				// token was stored. Its outcome is handled by the nickname success and failure
				// cases below.
				getWeiboNameIntent.putExtra("task", 18);
				startService(getWeiboNameIntent);

				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				if (weiboAccessToken != null) {
					mWeiboTv.setText(getString(R.string.unbind));
					mWeiboAccountTv.setVisibility(View.VISIBLE);
					if (mApp.getWeiboName() == null) {
						mWeiboAccountTv.setText(getString(R.string.hasBind)
								+ mApp.getWeiboUid());
					} else {
						mWeiboAccountTv.setText(getString(R.string.hasBind)
								+ mApp.getWeiboName());
					}
				} else {
					mWeiboTv.setText(getString(R.string.bind_sina_weibo));
					mWeiboAccountTv.setVisibility(View.GONE);
				}
				// 从语音组件跳转过来时，绑定成功后关闭界面
				if (VOICE_WEIBO.equals(mFrom)) {
					finish();
				}
				break;
			// 绑定新浪微博失败
			case 200:
				LogUtil.i(TAG, "AccountConstants.MSG.BIND_SINA_WEIBO_FAIL");
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(AccountManagerActivity.this,
						AccountManagerActivity.this.getString(R.string.bind_fail),
						Toast.LENGTH_LONG)
						.show();
				break;
			// 获取微博昵称成功
			case 231:
				LogUtil.i(TAG,
						"AccountConstants.MSG.GET_WEIBO_NAME_SUCCESS");
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// The row is redrawn now that mApp may hold the nickname, so the uid shown earlier
				// is replaced by the name.
				weiboAccessToken = mApp.getWeiboAccessToken();
				if (weiboAccessToken != null) {
					mWeiboTv.setText(getString(R.string.unbind));
					mWeiboAccountTv.setVisibility(View.VISIBLE);
					if (mApp.getWeiboName() == null) {
						mWeiboAccountTv.setText(getString(R.string.hasBind)
								+ mApp.getWeiboUid());
					} else {
						mWeiboAccountTv.setText(getString(R.string.hasBind)
								+ mApp.getWeiboName());
					}
				} else {
					mWeiboTv.setText(getString(R.string.bind_sina_weibo));
					mWeiboAccountTv.setVisibility(View.GONE);
				}
				break;
			// 获取微博昵称失败
			case 230:
				LogUtil.i(TAG,
						"AccountConstants.MSG.GET_WEIBO_NAME_FAIL");
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			// 获取绑定信息成功
			case 223:
				weiboAccessToken = mApp.getWeiboAccessToken();
				if (weiboAccessToken != null) {
					mWeiboTv.setText(getString(R.string.unbind));
					mWeiboAccountTv.setVisibility(View.VISIBLE);
					if (mApp.getWeiboName() == null) {
						mWeiboAccountTv.setText(getString(R.string.hasBind)
								+ mApp.getWeiboUid());
					} else {
						mWeiboAccountTv.setText(getString(R.string.hasBind)
								+ mApp.getWeiboName());
					}
				} else {
					mWeiboTv.setText(getString(R.string.bind_sina_weibo));
					mWeiboAccountTv.setVisibility(View.GONE);
				}
				break;
			// 解绑新浪微博成功
			case 211:
				LogUtil.i(TAG,
                        "AccountConstants.MSG.UNBIND_SINA_WEIBO_SUCCESS");
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				// After a successful unbind the row is drawn from mApp again instead of being
				// forced to the bind label. It therefore shows whatever token state remains there.
				weiboAccessToken = mApp.getWeiboAccessToken();
				if (weiboAccessToken != null) {
					mWeiboTv.setText(getString(R.string.unbind));
					mWeiboAccountTv.setVisibility(View.VISIBLE);
					if (mApp.getWeiboName() == null) {
						mWeiboAccountTv.setText(getString(R.string.hasBind)
								+ mApp.getWeiboUid());
					} else {
						mWeiboAccountTv.setText(getString(R.string.hasBind)
								+ mApp.getWeiboName());
					}
				} else {
					mWeiboTv.setText(getString(R.string.bind_sina_weibo));
					mWeiboAccountTv.setVisibility(View.GONE);

				}
				Toast.makeText(AccountManagerActivity.this,
						getString(R.string.unbind_weibo_success),
						Toast.LENGTH_LONG)
						.show();
				break;
			// 解绑新浪微博失败
			case 210:
				LogUtil.i(TAG,
                        "AccountConstants.MSG.UNBIND_SINA_WEIBO_FAIL");
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(AccountManagerActivity.this,
						getString(R.string.unbind_fail),
						Toast.LENGTH_LONG)
						.show();
				break;
			default:
				// Codes not listed above are only logged, and the views are left unchanged.
				LogUtil.i(TAG,	"on handleMessage msg.what=" + msg.what);
				break;
			}
		}
	}
}
