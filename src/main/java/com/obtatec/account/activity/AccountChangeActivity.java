/*
 * A screen for switching to another stored account, or for typing credentials to sign in with a
 * different one. Choosing a remembered entry fills the password box with animated asterisks and
 * then runs an automatic login using the stored passkey. The login button instead sends the typed
 * account, password and verification code. All server replies and the animation ticks reach
 * LoginHandler as message codes. That handler toggles the waiting state, shows or refreshes the
 * verification picture, asks for a token, and finally sets the activity result and finishes.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoAlertDialog;
import amigoui.app.AmigoProgressDialog;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;
import amigoui.widget.AmigoTextView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obtatec.account.AccountService;
import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.accountinfo.vo.AccountInfoMainRowEntity;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.inferface.CheckGvCodeInterface;
import com.obtatec.account.sdk.core.inferface.impl.CommonCheckGvCode;
import com.obtatec.account.sdk.core.manager.ActivityStateManager;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.manager.StatisticsManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.InputHelper;
import com.obtatec.account.sdk.core.utils.PassKeyUtil;
import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.core.vo.UserCacheInfo;
import com.obtatec.account.sdk.core.vo.httpParVo.RefreshGVCHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.GSPLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GSPAutoLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetTokenHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;
import com.obtatec.account.view.MyAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets mHandler, mApp, mActivityName, mChannelId, mSharedPreferences and the navigation helpers
 * from BaseActivity; onCreate fills the first three that this class assigns before initView runs.
 */
public class AccountChangeActivity extends BaseActivity {

	private static final String TAG = "AccountChangeActivity";

	/**
	 * The account row chosen from the drop-down, or reloaded from the database in message 110.
	 * IDENTIFIED_FINISH and message 120 read it, so both expect it to be set by then.
	 */
	AccountInfoMainRowEntity mAccountInfoMainRowEntity;
	protected MyAutoCompleteTextView mUsernameActv;
	protected AmigoButton mLoginBt;
	protected ImageView mChangAccountBt;
	/**
	 * The remembered account texts from CommonUtils.getLoginedTns, backing the drop-down adapter.
	 */
	ArrayList<String> mMemoryDate;
	private ArrayAdapter<String> arrayAdapter;
	private String mAppid;
	private AmigoButton mForgetPasswordBt;
	private AmigoTextView mRefreshGVCTv;
	private AmigoAlertDialog selectSimDialog;
	private AmigoAlertDialog loginDialog;
	private AmigoProgressDialog snsLoginingDialog;
	private AmigoButton mFillWidthLoginBtn;
	private AmigoButton mRegisterLoginBtn;
	private AmigoProgressBar mFillWidthLoginWaitingPb;
	/**
	 * Message codes posted by the auto-fill thread in initUsernameActv. Their values sit outside
	 * the server reply codes (10 to 180) that LoginHandler also switches on.
	 */
	protected static final int INPUT_EDITE_TEXT = 300;
	protected static final int IDENTIFIED_FINISH = 400;
	private AmigoEditText mPasswordEt;
	private AmigoEditText mAuthCodeInputEt;
	private ImageView mAuthCodeIv;
	private AmigoProgressBar mAuthCodePb;
	private RelativeLayout mAuthCodeLayout;
	/**
	 * Verification-code id and type from the last server reply. mVid is cleared after each manual
	 * login attempt, and a null mVty is sent as "vtext".
	 */
	private String mVid;
	private String mVty;
	private CheckGvCodeInterface mCheckGvCodeInterface = new CommonCheckGvCode();
	private AmigoAlertDialog mDialog;
	/**
	 * Set from the "flag_show_when_locked" extra; it chooses the locked-screen variant of the
	 * forgot-password flow.
	 */
	private boolean mShowWhenLocked = false;

	private void initUsernameActv() {

		// 用户帐户输入框开始-----------------------------------------

		mUsernameActv = (MyAutoCompleteTextView) findViewById(ResourceUtil
				.getId(this, "username_ll")).findViewById(
				ResourceUtil.getId(this, "tn_edittext_actv"));
        //修改账号界面，tn全部回显作为账户名
		final List<AccountInfoMainRowEntity> list = DaoFactory
				.getAccountInfoMainDao().getAccountHostInfos();

		// One text per stored row. The item click below uses the clicked position as an index into
		// list, so this relies on the texts keeping the same count and order as the rows.
		mMemoryDate = CommonUtils.getLoginedTns(list);

		// 设置用户Actv初始化数据(记忆中输入过的存储过的用户名)
		if (mMemoryDate.size() != 0) {
			arrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, mMemoryDate
							.toArray(new String[mMemoryDate.size()]));
			mUsernameActv.setAdapter(arrayAdapter);
		}
		// A threshold of 100 characters means typing almost never opens suggestions, so the list
		// normally appears only through mChangAccountBt calling showDropDown.
		mUsernameActv.setThreshold(100);

		mUsernameActv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.i(list.get(position));
				mAccountInfoMainRowEntity = list.get(position);

				// 2.把按钮至灰,输入框不可编辑

				setEnabledFalse();
				// Clearing first makes the animation always end with exactly nine asterisks,
				// whatever was typed before.
				mPasswordEt.setText("");
				// 3.启动线程往密码框输入*

				new Thread(new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < 9; i++) {
							try {
								Thread.sleep(70);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mHandler.sendEmptyMessage(INPUT_EDITE_TEXT);
							if (i == 7) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						// 4.输入密码结束后，模拟点击登录按钮
						mHandler.sendEmptyMessage(IDENTIFIED_FINISH);
					}
				}).start();

			}
		});
		// 用户帐户输入框结束-----------------------------------------

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags must be added before super.onCreate and the content view are set up, so
		// the screen can appear over the lock screen and wake the display.
		mShowWhenLocked = getIntent().getBooleanExtra("flag_show_when_locked", false);
		LogUtil.e("mShowWhenLocked"+mShowWhenLocked);
		if (mShowWhenLocked) {
			Window win = getWindow();
			win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}
		super.onCreate(savedInstanceState);
		// 初始化handler
		mHandler = new LoginHandler();
		mActivityName = "AccountChangeActivity";
		mSharedPreferences = mApp.getContext().getSharedPreferences(GNAccountSDKApplication.getSpName(), MODE_PRIVATE);

		Utils.initCommonActionBar(getAmigoActionBar(), R.string.change_account, this);
		
		mAppid = getIntent().getStringExtra("app_id");

        initView();

		StatisticsManager.getInstance().addStatisticsByChangeAccountPage(mAppid);
	}

	/**
	 * Builds the accountStatus JSON by string concatenation. When token is non-null it is appended
	 * unquoted, so it must already be JSON text. When token is null the string closes right after
	 * pid, e.g. ..."pid":"p1"}.
	 */
	protected Intent getResultIntent(String token, String pid, AccountInfoMainRowEntity accountInfoMainRowEntity) {
		LogUtil.i("getResultIntent()");
		String accountStatus = "{\"status\":\"login\",\"user_id\":\""
				+ accountInfoMainRowEntity.getU()
				+ "\",\"account_type\":\"gionee";
		accountStatus += ("\",\"tel_no\":\"" + accountInfoMainRowEntity.getTn() + "\",\"pid\":\"" + pid);
		if (token!=null) accountStatus += ("\",\"token\":" + token + "}");
		else accountStatus += "\"}";
		Intent intent = new Intent();
		intent.putExtra("accountStatus", accountStatus);
		LogUtil.i("accountStatus = " + accountStatus);
		return intent;
	}

	/**
	 * Maps a server result code to a notification type, defaulting to 4: 1103 gives 2, 1100 gives
	 * 3, and 1102, 1107 or any other value such as 500 gives 4.
	 */
	public int getNotificationMessageByR(int r) {
		int type = 4;// 普通错误
		switch (r) {
		case 1102:
		case 1107:
			type = 4;
			break;
		case 1103:
			type = 2;
			break;
		case 1100:
			type = 3;
			break;
		}
		return type;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops routing replies to this screen while it is not in the foreground; onResume
		// registers the activity again with ActivityStateManager.
		HandlerManager.removeHandler(mActivityName);
		ActivityStateManager.getInstance().removeResumedActivity("AccountChangeActivity");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (selectSimDialog != null && selectSimDialog.isShowing()) {
			selectSimDialog.dismiss();
		}

		if (loginDialog != null && loginDialog.isShowing()) {
			dismissLoginDialog();
		}

		if (snsLoginingDialog != null && snsLoginingDialog.isShowing()) {
			snsLoginingDialog.dismiss();
		}

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStateManager.getInstance().setResumedActivity("AccountChangeActivity", this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (MotionEvent.ACTION_UP == event.getAction()) {
			closeKeyboard();
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		LogUtil.i(TAG, "resultCode=" + resultCode);
		// 1018 returns a number and password from another screen, and 1004 relies on the values
		// UserCacheInfo has cached. Both fill the account box and log in at once without a
		// verification code.
		if (resultCode == 1018) {
			String tn = data.getStringExtra("tel_no");
			setTn(tn);
			String password = data.getStringExtra("password");
			login(tn, password, null);
		} else if (resultCode == 1004) {

			setTn(UserCacheInfo.getInstance().getTn());
			login(UserCacheInfo.getInstance().getTn(), UserCacheInfo
					.getInstance().getPt(), null);
		} else {
			// A successful result from a child screen is passed straight up to this activity's
			// caller.
			if (RESULT_OK == resultCode
					|| 1001 == resultCode) {
				setResult(RESULT_OK, data);
				finish();
			}
			// 1017 only pre-fills the account and moves focus to the password, leaving the user to
			// submit.
			if (resultCode == 1017) {
				String tn = data.getStringExtra("tn");
				mUsernameActv.setText(tn);
				requestFocus(mPasswordEt);
			}
		}
	}

	/**
	 * Focus is requested both before and after the view is made focusable, so that it takes effect
	 * even if the field was not focusable at the first call.
	 */
	private void requestFocus(AmigoEditText pwdEt) {
		pwdEt.requestFocus();
		pwdEt.setFocusable(true);
		pwdEt.setFocusableInTouchMode(true);
		pwdEt.requestFocus();
		pwdEt.findFocus();
	}

	public String getmActivityName() {
		return mActivityName;
	}

	@Override
	public void onBack() {
		LogUtil.i(TAG, "onBack");

		finish();
	}

	/**
	 * Undoes setWaitingState. It does not touch mForgetPasswordBt or mRefreshGVCTv, which only
	 * switchAction toggles. setProgressBarIndeterminateVisibility is wrapped because it can throw
	 * when the window has no such progress feature.
	 */
	public void removeWaitingState() {
		mUsernameActv.setEnabled(true);
		mPasswordEt.setEnabled(true);
		mAuthCodeInputEt.setEnabled(true);
		mFillWidthLoginBtn.setEnabled(true);
		mFillWidthLoginWaitingPb.setVisibility(View.GONE);
		if (null!=loginDialog) {
			
			loginDialog.setCancelable(true);
		}
		try {
			setProgressBarIndeterminateVisibility(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPasswordEtText(final String pwd) {
		mPasswordEt.setText(pwd);
	}

	/**
	 * Sends a password login keyed by TAG, which holds the same text as mActivityName used by the
	 * other commands. The reply comes back as message 10, 20, 80 or 110 in LoginHandler.
	 */
	public void login(String accounts, String password, String gvCode_text) {
		setWaitingState(mFillWidthLoginWaitingPb);
		GSPLoginHttpParVo gspLoginHttpParVo = new GSPLoginHttpParVo(mAppid,
				mVid, mVty == null ? "vtext" : mVty, gvCode_text, password, accounts, mChannelId);
		gspLoginHttpParVo.setHost(false);
		CommandManager.gspLogin(TAG, gspLoginHttpParVo);
	}

	public void setWaitingState(AmigoProgressBar pb) {
		mUsernameActv.setEnabled(false);
		mPasswordEt.setEnabled(false);
		mAuthCodeInputEt.setEnabled(false);
		mFillWidthLoginBtn.setEnabled(false);
		if (null!=loginDialog) {
			
			loginDialog.setCancelable(false);
		}
		pb.setVisibility(View.VISIBLE);
	}

	private void setEnabledFalse() {
		mUsernameActv.setEnabled(false);
		mPasswordEt.setEnabled(false);
		mAuthCodeInputEt.setEnabled(false);
		mFillWidthLoginBtn.setEnabled(false);
		if (loginDialog != null) {
			loginDialog.setCancelable(false);
		}
	}

	public void setTn(String tn) {
		mUsernameActv.setText(tn);
	}

	

	public void setPassword(String password) {
		mPasswordEt.setText(password);
	}

	public void setVty(String mVty) {
		this.mVty = mVty;
	}

	public int getAuthCodeLayoutVisibility() {
		return mAuthCodeLayout.getVisibility();
	}

	public String getVty() {
		return mVty;
	}

	/**
	 * If setting the visibility throws, the code layout falls back to GONE.
	 */
	public void setAuthCodeLayoutVisibility(int visibility) {
		try {
			mAuthCodeLayout.setVisibility(visibility);
			mAuthCodeInputEt.setVisibility(visibility);
		} catch (Exception e) {
			mAuthCodeLayout.setVisibility(View.GONE);
		}
	}

	public void setAuthCodeLayoutGone() {

	}

	public void setAuthCodeInputEtText(String string) {
		mAuthCodeInputEt.setText(string);
	}

	public void setVid(String vid) {

		this.mVid = vid;
	}

	public void setAuthCodeIv(Bitmap image) {
		mAuthCodeIv.setImageBitmap(image);
	}

	public void showErrorInfo(String errorInfo) {

	}

	private void dismissLoginDialog() {
		if (loginDialog != null) {
			loginDialog.dismiss();
		}
	}

	/**
	 * Login path for a remembered account: the stored passkey is decoded and sent instead of a
	 * password. Inputs stay disabled until a reply calls removeWaitingState.
	 */
	public void autoLogin(String u, String pk) {
		setWaitingState(mFillWidthLoginWaitingPb);
		GSPAutoLoginHttpParVo gspAutoLoginHttpParVo = new GSPAutoLoginHttpParVo(
				mAppid, u, PassKeyUtil.decodePasskey(pk), mChannelId);
		gspAutoLoginHttpParVo.setHost(false);
		CommandManager.gspAutoLogin(mActivityName, gspAutoLoginHttpParVo);
	}

	/*
	 * 设置各控件是否可用 true 可用 false 不可用 使用此方法，一定要将控件变量声明为成员变量
	 */
	public void switchAction(boolean b) {
		mUsernameActv.setEnabled(b);

		mPasswordEt.setEnabled(b);

		mForgetPasswordBt.setEnabled(b);

		mRefreshGVCTv.setEnabled(b);

		mAuthCodeInputEt.setEnabled(b);

		if (loginDialog != null) {
			loginDialog.setCancelable(b);
		}
	}

	private boolean checkPassword(String password) {
		boolean result = true;
		if (TextUtils.isEmpty(password)) {
			mPasswordEt.requestFocus();
			mPasswordEt.setError(getString(R.string.login_password_not_null));
			result = false;
		}
		return result;
	}

	private void onLogin() {
		String accounts = mUsernameActv.getText().toString().trim();
		String password = mPasswordEt.getText().toString();
		String gvCode_text = mAuthCodeInputEt.getText().toString();

		// 验证输入的内容是否符合要求
		boolean isSuit = checkPassword(password)
				&& mCheckGvCodeInterface.checkGvCode(mApp.getContext(),
						mAuthCodeLayout, mAuthCodeInputEt);
		if (isSuit) {
			// 联网
			if (Utils.isNetworkConnected()) {
				login(accounts, password, gvCode_text);
				// Cleared once the request is built, so a later attempt never reuses an old code
				// id unless a new one arrives through message 180.
				mVid = null;
			} else {
				Utils.handleNoNetWork();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	private void refreshGvc() {
		CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo(mVty == null ? "vtext" : mVty));
	}

	public void initView() {
		setContentView(R.layout.gn_account_account_change);
		
		mFillWidthLoginBtn = (AmigoButton) findViewById(R.id.fill_width_login_button);
		mRegisterLoginBtn = (AmigoButton) findViewById(R.id.register_bt);
		// Registration goes through the SIM-based one-key flow when a SIM card is available,
		// otherwise through the SMS registration steps.
		mFillWidthLoginBtn.setButtonStyle(1);
		mFillWidthLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				StatisticsManager.getInstance().clickLoginButon(mAppid);
				onLogin();
			}
		});

		mRegisterLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.SimCardIsAvaileble(AccountChangeActivity.this)) {
					toOneKeyRegisterActiity(AccountChangeActivity.this, true,
							getIntent().getStringExtra("app_id"),
							0, false);
				} else {
					toReceiveSmsRegisterStep1Actiity(AccountChangeActivity.this, true,
							getIntent().getStringExtra("app_id"),
							0, false);
				}

			}
		});


		mForgetPasswordBt = (AmigoButton) findViewById(R.id.forget_password_textview);
		mForgetPasswordBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mShowWhenLocked) {
					gotoForgetPasswordShowWhenLocked(AccountChangeActivity.this, REQUEST_CODE_RESET_PASSWORD, "");
				} else {
					gotoForgetPassword(AccountChangeActivity.this,
							REQUEST_CODE_RESET_PASSWORD, "");
				}
			}
		});
		mPasswordEt = (AmigoEditText) findViewById(R.id.password_edittext);
		Utils.setPasswordEtRawInputType(mPasswordEt);
		mAuthCodeInputEt = (AmigoEditText) findViewById(R.id.auth_code_input_et);
		// Kept INVISIBLE until message 180 delivers a picture and setAuthCodeLayoutVisibility
		// shows it.
		mAuthCodeInputEt.setVisibility(View.INVISIBLE);
		mRefreshGVCTv = (AmigoTextView) findViewById(R.id.auth_code_change_tv);
		mRefreshGVCTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The spinner is swapped in before the request, and getAuthPicSucess swaps the
				// picture back when message 180 arrives.
				gettingAuthPic();
				refreshGvc();

			}
		});

		mAuthCodePb = (AmigoProgressBar) findViewById(R.id.auth_code_pb);
		mAuthCodeIv = (ImageView) findViewById(R.id.auth_code_iv);
		mAuthCodeLayout = (RelativeLayout) findViewById(R.id.auth_code_layout);
		mUsernameActv = (MyAutoCompleteTextView) findViewById(R.id.username_ll)
				.findViewById(R.id.tn_edittext_actv);
		mChangAccountBt = (ImageView) findViewById(R.id.username_ll)
				.findViewById(R.id.change_account_bt);
		mFillWidthLoginWaitingPb = (AmigoProgressBar) findViewById(R.id.fill_width_wait_pb);
		// Must come after the password field and the waiting bar are bound, because its item-click
		// listener uses them.
		initUsernameActv();
		mChangAccountBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mUsernameActv.showDropDown();
			}
		});

		// Links the submit button to the three input fields through InputHelper.
		InputHelper.handleSubmitButton(
				mFillWidthLoginBtn,
				mUsernameActv,
				mPasswordEt,
				mAuthCodeInputEt);
		showSoftKeyboard();
	}

	private void gettingAuthPic() {
		mAuthCodePb.setVisibility(View.VISIBLE);
		mAuthCodeIv.setVisibility(View.GONE);
	}

	private void getAuthPicSucess() {
		mAuthCodePb.setVisibility(View.GONE);
		mAuthCodeIv.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on the main looper, so every UI change from server replies and the auto-fill thread
	 * happens here. Any exception in a case is caught so the inputs are re-enabled rather than
	 * left locked.
	 */
	class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what);
				int what = msg.what;
				Bundle bundle = msg.getData();
				boolean contantsVmt = bundle.containsKey("vmt");
				boolean contantsVda = bundle.containsKey("vda");
				String message = null;
				// When the reply carries no "info", the "unusual" string is used, so the toasts
				// and comparisons below never see null.
				if (bundle.getString("info") == null) {
					message = getResources().getString(
							ResourceUtil.getStringId(
									AccountChangeActivity.this,
									"unusual"));
				} else {
					message = bundle.getString("info");
				}
				switch (what) {

				case 10:

					removeWaitingState();
					// Decides the error by comparing the reply text with localized strings. A
					// wrong password clears the field; a code error with the code area hidden
					// shows the risk_account notice.
					if (getResources()
							.getString(
									ResourceUtil.getStringId(
											AccountChangeActivity.this,
											"error_account_or_pwd"))
							.equals(message)) {
						setPasswordEtText("");
						mApp.showToast(message);
					} else if (getResources()
							.getString(
									ResourceUtil.getStringId(
											AccountChangeActivity.this,
											"error_auth_code"))
							.equals(message)) {
						if (getAuthCodeLayoutVisibility() == View.VISIBLE) {
							mApp.showToast(message);
						} else {
							mApp.showToast(R.string.risk_account);
						}
					} else {
						mApp.showToast(message);
					}
					// A "vmt" key means the server now wants a verification code, so a new picture
					// is fetched with the reply's "vty", or "vtext" when none is known.
					if (!contantsVmt) {
						setAuthCodeLayoutGone();
					} else {

						if (bundle.containsKey("vty")) {
							setVty(bundle.getString("vty"));
						}
						String vty;
						if (getVty() == null)
							vty = "vtext";
						else
							vty = getVty();
						gettingAuthPic();
						CommandManager.refreshGVC(mActivityName,
								new RefreshGVCHttpParVo(vty));
					}
					break;
				case 20:
					removeWaitingState();
					mApp.showToast(message);
					break;
				case 80: {
					// 登陆失败
					removeWaitingState();
					String data1 = bundle.getString("info");
					Toast.makeText(getApplication(), data1, Toast.LENGTH_SHORT)
							.show();
					break;
				}

				// Login succeeded. The row is reloaded from the most recent player for this app id
				// so the passkey is current, AccountService gets task 20, and a token is
				// requested. Its reply arrives as 120.
				case 110: {

					// 再次拿一遍用户的 pk

					PlayerInfoRowEntity playerInfoRowEntity = DaoFactory
							.getAccountInfoMainDao().getLastPlayerInfo(mAppid);
					mAccountInfoMainRowEntity = DaoFactory
							.getAccountInfoMainDao().getAccountHostInfo(
									playerInfoRowEntity.getU());
					Intent intent = new Intent(AccountChangeActivity.this,
							AccountService.class);
					intent.putExtra("task", 20);
					startService(intent);
					CommandManager.getToken(
							mActivityName,
							new GetTokenHttpParVo(mAppid,
									mAccountInfoMainRowEntity.getU(),
									PassKeyUtil
											.decodePasskey(mAccountInfoMainRowEntity
													.getPk())));
					break;
				}

				case 120: {
					removeWaitingState();
					PlayerInfoRowEntity playerInfoRowEntity2 = DaoFactory
							.getAccountInfoMainDao().getLastPlayerInfo(mAppid);
					String token = bundle.getString("token");
					// The result is set only when the latest player matches both this app id and
					// the chosen account; the activity finishes either way.
					if (playerInfoRowEntity2.getA().equals(mAppid)
							&& mAccountInfoMainRowEntity.getU().equals(
									playerInfoRowEntity2.getU())) {
						setResult(RESULT_OK, getResultIntent(
								mAccountInfoMainRowEntity,
								playerInfoRowEntity2, token));
					}
					finish();
					break;
				}

				// The picture arrives as a Base64 "vda" string with its "vid". The old typed code
				// is cleared so the user enters the code for the new picture.
				case 180:
					removeWaitingState();
					if (contantsVda) {
						setAuthCodeLayoutVisibility(View.VISIBLE);
						getAuthPicSucess();
						setAuthCodeInputEtText("");
						String vda = bundle.getString("vda");
						String vid = bundle.getString("vid");
						setVid(vid);
						byte[] decode = Base64.decode(vda, Base64.DEFAULT);
						Bitmap image = BitmapFactory.decodeByteArray(decode, 0,
								decode.length);
						setAuthCodeIv(image);
					}
					break;
					
				

				
				case INPUT_EDITE_TEXT:

					// Each tick appends one asterisk and keeps the login button disabled, because
					// InputHelper may re-enable it as the text changes.
					String passWord = mPasswordEt.getText() + "*";
					mPasswordEt.setText(passWord);
					mFillWidthLoginBtn.setEnabled(false);
					break;
					

				case IDENTIFIED_FINISH:

					StatisticsManager.getInstance().clickLoginButon(mAppid);
					// The stored passkey, not the asterisks in the field, performs the login.
					String account = mAccountInfoMainRowEntity.getU();
					
					String pk = mAccountInfoMainRowEntity.getPk();

					autoLogin(account, pk);

					break;

				default:
					LogUtil.e(TAG, "handleMessage() error");
					break;
				}
			} catch (Exception e) {
				removeWaitingState();
				LogUtil.e(e);
			}
		}
	}

}
