/*
 * Performs one account task chosen by the "task_id" extra of the launching intent, then closes
 * itself. Most tasks send a CommandManager call, start another activity or change the account
 * database, after which onCreate ends with finish(); an exception from a missing extra is logged
 * and the activity still finishes. Two tasks keep it open instead: LOGIN_OUT_HAS_RESULT waits in
 * onActivityResult to pass a verification result back to its caller, and ALLOW_READ_DATA waits for
 * afterAllowReadData.
 */
package com.obtatec.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.LoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.AutoLoginHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

public class BussinessActivity extends BaseActivity {


	/**
	 * Appended to the package-name constant to form the full class name of the login activity in
	 * that package.
	 */
	public static final String LOGIN_ACTIVITY_NAME = ".activity.LoginMainActivity";
	private static final String GN_SERVICE_ACTIVITY_ACTION = "com.obtatec.gnservice.GNServiceActivity";
	public static final String GIONEE_ACCOUTN_PACKAGE_NAME = "com.obtatec.account";
	public static final String FLAG_SHOW_WHEN_LOCKED = "flag_show_when_locked";

	/**
	 * Values of the "task_id" extra, matched by exact int value in onCreate.
	 */
	public static final String TASK_ID = "task_id";
	public static final int LOGIN = 1;
	public static final int AUTO_LOGIN = 2;
	public static final int ADD_ACCOUNT = 3;
	public static final int REGISTER_FAIL_ACCOUNT_EXIST = 4;
	public static final int REGISTER_FAIL_NO_RECEIVE_SMS = 5;
	public static final int NO_SIM = 6;
	public static final int LOGIN_OUT = 7;
	public static final int LOGIN_OUT_HAS_RESULT = 8;	//	注销有返回结果
	public static final int GSP_LOGIN_OUT = 216;	// 玩家中心主动注销账号，需要清除保存的账号信息
	public static final int LOGOUT_PLAYER_ACCOUNT = 220;	// 注销当前登录玩家账号
	
	/**
	 * Read from the launching intent and only forwarded to the verification activity for
	 * LOGIN_OUT_HAS_RESULT.
	 */
	private boolean mShowWhenLocked = false;

	@Override
	protected boolean hasSelfTheme() {
		return true;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gn_account_null_layout);

		try {
			final Intent i = getIntent();
			if (i == null) {
				return;
			}
			mShowWhenLocked = i.getBooleanExtra(FLAG_SHOW_WHEN_LOCKED, false);
			// If getExtras() returns null this throws, and the outer catch logs it before
			// finish(); a missing key reads as 0.
			int taskId = i.getExtras().getInt(TASK_ID);
			switch (taskId) {
			case LOGIN:
				LogUtil.d("task_id= login");
				// Skipped when the application already reports a login; the request is sent with
				// setHost(true) and an empty tag, and finish() follows without waiting for a
				// reply.
				if (!GNAccountSDKApplication.getInstance().isLogined()) {
					String tn = i.getExtras().getString("tn");
					String pt = i.getExtras().getString("pt");
					LoginHttpParVo loginHttpParVo = new LoginHttpParVo(null,
							null, null, pt, tn);
					loginHttpParVo.setHost(true);
					CommandManager.login("", loginHttpParVo);
				}
				break;
			case AUTO_LOGIN:
				LogUtil.d("task_id= auto_login");
				if (!GNAccountSDKApplication.getInstance().isLogined()) {
					String u = i.getExtras().getString("u");
					String pk = i.getExtras().getString("pk");
					AutoLoginHttpParVo autoLoginHttpParVo = new AutoLoginHttpParVo(
							u, pk);
					autoLoginHttpParVo.setHost(true);
					CommandManager.login("", autoLoginHttpParVo);
					
				}
				break;
			
			case ADD_ACCOUNT:
				final Intent intent = new Intent(this, LoginMainActivity.class);
					// With an account already logged in, it is added through AccountUtil and a
					// toast says so, instead of opening the login screen.
					if (GNAccountSDKApplication.getInstance().isLogined()) {
						AccountUtil.addAmigoAccount();
						GNAccountSDKApplication.getInstance().showToast(R.string.account_already_added);
					} else {
						startActivity(intent);
						LogUtil.d("task_id = add_account");
					}
				break;
			case REGISTER_FAIL_ACCOUNT_EXIST:
					final Intent intent2Service = new Intent();
				    // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
				    // the service action is launched before the login activity.
				    intent2Service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2Service.setAction(GN_SERVICE_ACTIVITY_ACTION);
					getApplicationContext().startActivity(intent2Service);
					
					final Intent intent2AutoLogin = new Intent();
					// u and pk are copied only when the intent has extras; the login activity is
					// started either way.
					if(getIntent().getExtras() != null) {
						String u = getIntent().getExtras().getString("u");
						String encondedPk = getIntent().getExtras().getString("pk");
						intent2AutoLogin.putExtra("u", u);
						intent2AutoLogin.putExtra("pk",
								encondedPk);
					}
				    intent2AutoLogin.setClassName(GIONEE_ACCOUTN_PACKAGE_NAME,
					    		GIONEE_ACCOUTN_PACKAGE_NAME + LOGIN_ACTIVITY_NAME);
				    intent2AutoLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    getApplicationContext().startActivity(intent2AutoLogin);
				break;
			case REGISTER_FAIL_NO_RECEIVE_SMS:
			// Both cases open the same two activities as the case above but pass no account
			// extras.
			case NO_SIM:
				final Intent intent2Service1 = new Intent();
				intent2Service1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2Service1.setAction(GN_SERVICE_ACTIVITY_ACTION);
				getApplicationContext().startActivity(intent2Service1);
				
				final Intent intent2Login = new Intent();
				intent2Login.setClassName(GIONEE_ACCOUTN_PACKAGE_NAME,
				    		GIONEE_ACCOUTN_PACKAGE_NAME + LOGIN_ACTIVITY_NAME);
				intent2Login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getApplicationContext().startActivity(intent2Login);
			break;
			case LOGIN_OUT:
				// The main account has its own logout call; any other u is logged out by value.
				if (AccountUtil.isMainAccount(i.getExtras().getString("u"))) {
					AccountUtil.logoutMainAccount();
				} else {
					AccountUtil.logout(i.getExtras().getString("u"));
				}
				break;
			case LOGIN_OUT_HAS_RESULT:
				try {
					Intent verifyIntent = new Intent();
					verifyIntent.setClassName(GIONEE_ACCOUTN_PACKAGE_NAME,
																		GIONEE_ACCOUTN_PACKAGE_NAME + ".activity.AuthenticationActivity");
					verifyIntent.putExtra("task", 7);
					verifyIntent.putExtra(BussinessActivity.FLAG_SHOW_WHEN_LOCKED, mShowWhenLocked);
					// taskId, here LOGIN_OUT_HAS_RESULT (8), is the request code that
					// onActivityResult checks; the return skips finish(), so the activity stays
					// open until that result arrives.
					startActivityForResult(verifyIntent, taskId); 
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If starting verification throws, the case falls through to finish() with no
				// result set.
				break;
			case GSP_LOGIN_OUT:
				final String appidString = getIntent().getStringExtra("app_id");
				// The deletion runs on its own thread and is not awaited, so the activity finishes
				// at once.
				new Thread(new Runnable() {
					@Override
					public void run() {
						DaoFactory.getAccountInfoMainDao().deletePlayerInfo(appidString);
					}
				}).start();
				break;
			case GioneeAccount.ALLOW_READ_DATA:
				// Returns before finish(); afterAllowReadData closes the activity later.
				this.showAllowReadDataDialog();
				return;
			case LOGOUT_PLAYER_ACCOUNT :
				String playerAppid = this.getIntent().getStringExtra("app_id");
				String playerUid = this.getIntent().getStringExtra("u");
				// Unlike GSP_LOGIN_OUT, this deletion runs on the calling thread before finish()
				// and passes both the "u" and "app_id" extras.
				DaoFactory.getAccountInfoMainDao().deletePlayerInfo(playerUid, playerAppid);
				break;
			default:
				LogUtil.e("task_id=" + taskId);
				break;
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the verification started for LOGIN_OUT_HAS_RESULT is answered, and its result code
		// and data go unchanged to this activity's caller.
		if (requestCode == LOGIN_OUT_HAS_RESULT) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	protected void afterAllowReadData() {
		super.afterAllowReadData();
		// Reports RESULT_OK to the caller and closes the activity that the ALLOW_READ_DATA task
		// kept open.
		this.setResult(Activity.RESULT_OK);
		this.finish();
	}
		
}
