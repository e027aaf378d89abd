/*
 * Shows a full-screen "logging in" screen that fetches an authorization token for an app id and
 * returns the account and player records with RESULT_OK. onCreate looks up the last player record
 * for the app id. When one exists it requests a token directly; otherwise it first runs an
 * auto-login to obtain a player id, and AuthenticationHandler requests the token once the reply
 * arrives. The user can switch accounts through AccountChangeActivity, and whatever that screen
 * returns becomes this screen's result. The back key does nothing.
 */
package com.obtatec.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.accountinfo.vo.AccountInfoMainRowEntity;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.manager.StatisticsManager;
import com.obtatec.account.sdk.core.utils.PassKeyUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GSPAutoLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetTokenHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

public class LoginingActivity extends BaseActivity {

	private static final String TAG = "SDKLoginingActivity";
	private AccountInfoMainRowEntity mAccountInfoMainRowEntity;
	private PlayerInfoRowEntity mPlayerInfoRowEntity;
	private String mAppid;
	private String mAccountAppid;
	private TextView mAccount;
	private Button mChangeAccountBt;
	/**
	 * Once the change-account button has been tapped, the handler ignores every message, so late
	 * server replies cannot finish this screen underneath the account picker.
	 */
	private boolean mClickChangeAccount = false;
	/**
	 * Set when the flow ends (messages 10, 20 or 120). After that, the change-account button no
	 * longer opens the picker.
	 */
	private boolean mLoginOver = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Drops the last pending message queued under this screen's tag.
		HandlerManager.removeLastMessage(TAG);

		int fullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window window = getWindow();
		window.setFlags(fullScreen, fullScreen);

		setContentView(R.layout.gn_account_logining_layout);

		mActivityName = TAG;
		mAppid = getIntent().getStringExtra("app_id");
		mAccountAppid = getIntent().getStringExtra("account_appid");
		mHandler = new AuthenticationHandler();
		mChangeAccountBt = (Button) findViewById(R.id.change_account_bt);
		mAccount = (TextView) findViewById(R.id.account);

		mChangeAccountBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mLoginOver) {
					mClickChangeAccount = true;
					Intent i = new Intent(LoginingActivity.this, AccountChangeActivity.class);
					i.putExtra("app_id", mAppid);
					i.putExtra("channel", mChannelId);
					startActivityForResult(i, 1);
				}
			}
		});

		// Loads the records for mAppid, and the choice of path follows from them. If a player
		// record exists, a token is requested at once. If not, the last player under
		// "account_appid" is tried; when found, its host account auto-logs in for mAppid, and when
		// that is also absent, the application's own user id and pass key are used.
		getTokenAppidAccountInfo();

		if (mPlayerInfoRowEntity == null) {
			LogUtil.i("需要先获取pid");
			mPlayerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(mAccountAppid);
			if (mPlayerInfoRowEntity == null) {
				getPidByMainAccount();
			} else {
				getPidByAccountAppid();
			}
		} else {
			getToken();
		}

		// Shows the account's tn when a host account record was found, otherwise the application's
		// username.
		if (mAccountInfoMainRowEntity != null) {
			mAccount.setText(mAccountInfoMainRowEntity.getTn());
		} else {
			mAccount.setText(GNAccountSDKApplication.getInstance().getUsername());
		}
		StatisticsManager.getInstance().addStatisticsByAuthorizationPage(mAppid);
	}

	/**
	 * Finds the host account by the player record's u and runs the auto-login for mAppid with that
	 * account.
	 */
	private void getPidByAccountAppid() {
		mAccountInfoMainRowEntity = DaoFactory.getAccountInfoMainDao()
				.getAccountHostInfo(mPlayerInfoRowEntity.getU());
		getPidByAccountInfoMainRowEntity(mAccountInfoMainRowEntity, mAppid);
	}

	/*
	 * 直接获得最近登录账户的信息
	 */
	private void getTokenAppidAccountInfo() {
		mPlayerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(mAppid);
		if (mPlayerInfoRowEntity != null) {
			mAccountInfoMainRowEntity = DaoFactory
					.getAccountInfoMainDao().getAccountHostInfo(mPlayerInfoRowEntity.getU());
		}
	}

	/**
	 * Here the application's pass key is passed as is, whereas getPidByAccountInfoMainRowEntity
	 * decodes the stored pk.
	 */
	private void getPidByMainAccount() {
		GSPAutoLoginHttpParVo gspAutoLoginHttpParVo = new GSPAutoLoginHttpParVo(mAppid,
				GNAccountSDKApplication.getInstance().getUser_id(), GNAccountSDKApplication
						.getInstance().getPass_key(), mChannelId);
		// Both auto-login paths use a 1250 ms sleep time and set host to false.
		gspAutoLoginHttpParVo.setSleepTime(1250L);
		gspAutoLoginHttpParVo.setHost(false);
		CommandManager.gspAutoLogin(mActivityName, gspAutoLoginHttpParVo);
	}

	private void getPidByAccountInfoMainRowEntity(AccountInfoMainRowEntity accountInfoMainRowEntity,
			String appid) {
		GSPAutoLoginHttpParVo gspAutoLoginHttpParVo = new GSPAutoLoginHttpParVo(appid,
				accountInfoMainRowEntity.getU(),
				PassKeyUtil.decodePasskey(accountInfoMainRowEntity.getPk()), mChannelId);
		gspAutoLoginHttpParVo.setSleepTime(1250L);
		gspAutoLoginHttpParVo.setHost(false);
		CommandManager.gspAutoLogin(mActivityName, gspAutoLoginHttpParVo);
	}

	private void getToken() {
		GetTokenHttpParVo getTokenHttpParVo = new GetTokenHttpParVo(mAppid, null);
		getTokenHttpParVo.setSleepTime(1250L);
		// The stored pk is decoded before it is sent together with u.
		getTokenHttpParVo.setPk(PassKeyUtil.decodePasskey(mAccountInfoMainRowEntity.getPk()));
		getTokenHttpParVo.setU(mAccountInfoMainRowEntity.getU());
		CommandManager.getToken(mActivityName, getTokenHttpParVo);
	}

	@Override
	protected boolean hasSelfTheme() {
		return true;
	}

	/**
	 * Any result from the account picker, whatever its code, is passed straight through as this
	 * screen's result and the screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}

	/**
	 * Left empty so that back cannot leave the screen while authorization is running.
	 */
	@Override
	public void onBackPressed() {
	}

	class AuthenticationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (!mClickChangeAccount) {
					LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what);
					int what = msg.what;
					Bundle b = msg.getData();
					switch (what) {
					// Messages 10 and 20 end the flow. When the bundle carries r == 1011, a toast
					// with the matching error text is shown first.
					case 10:
					case 20:
						if (b.containsKey("r") && b.getInt("r") == 1011) {
							mApp.showToast(getResources().getString(R.string.error_1011));

						}
						mLoginOver = true;
						finish();
						break;
					// Sent after the auto-login; the records for mAppid are reloaded and a token
					// is requested with u and the decoded pk.
					case 110:
						mPlayerInfoRowEntity = DaoFactory.getAccountInfoMainDao()
								.getLastPlayerInfo(mAppid);
						mAccountInfoMainRowEntity = DaoFactory.getAccountInfoMainDao()
								.getAccountHostInfo(mPlayerInfoRowEntity.getU());
						CommandManager.getToken(
								mActivityName,
								new GetTokenHttpParVo(mAppid, mAccountInfoMainRowEntity.getU(),
										PassKeyUtil.decodePasskey(mAccountInfoMainRowEntity
												.getPk())));
						break;
					// RESULT_OK with the token is set only when the player's a equals mAppid and
					// the account's u matches the player's u. Otherwise the screen finishes
					// without setting a result here.
					case 120:
						mLoginOver = true;
						String token = b.getString("token");

						if (mAccountInfoMainRowEntity != null && mPlayerInfoRowEntity != null) {
							if (mPlayerInfoRowEntity.getA().equals(mAppid)
									&& mAccountInfoMainRowEntity.getU().equals(
											mPlayerInfoRowEntity.getU())) {
								setResult(
										RESULT_OK,
										getResultIntent(mAccountInfoMainRowEntity,
												mPlayerInfoRowEntity, token));
							}
							finish();
						} else {
							finish();
						}
						break;
					default:
						LogUtil.e(TAG, "handleMessage() error");
					}
				}
			} catch (Exception e) {
				LogUtil.e(e);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
