/*
 * Base for account activities. It loads the inserted SIM list and the GNACCOUNT preferences at
 * creation. It registers the subclass's mHandler with the application on resume and removes it on
 * pause, replaying any stored last message first. It also hides the keyboard on touch-up and can
 * show it after a one-second delay. Subclasses assign mActivityName and mHandler in onCreate (or
 * in one of the hooks); mApp is set here.
 *
 * The newer screens build themselves through hooks, run by onCreate in this order: the extras
 * (tn, s, host, u, pk, app_id, channel) are read, initeData(), the theme (unless hasSelfTheme() or
 * isDialogActivity()), requestWindowFeature(), super.onCreate, setContentView(), addActionBar(),
 * initeView(), setListeners(), processAfterCreate(). Every hook does nothing here, so the older
 * screens, which set their content themselves after super.onCreate, keep their behaviour.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoActivity;
import amigoui.app.AmigoAlertDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import gionee.provider.GnTelephony.SIMInfo;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;
import com.obtatec.account.guide.BootCompletedReceiver;
import com.obtatec.account.guide.Constants;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.db.accountinfo.vo.AccountInfoMainRowEntity;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;

import gionee.telephony.GnTelephonyManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends AmigoActivity implements
		View.OnClickListener {

	public static final int REQUEST_CODE_RESET_PASSWORD = 998;

	protected SharedPreferences mSharedPreferences;
	protected List<SIMInfo> mSIMInfoList;
	protected GNAccountSDKApplication mApp;
	protected String mActivityName;
	protected TimerTask mShowKeybordTask;
	protected Timer mTimer;
	protected Handler mHandler;
	protected EditText mEt;

	// Read from the starting intent before the hooks run.
	protected String mChannelId;
	protected String mCallingPackageName;
	protected String mTn;
	protected String mSession;
	protected boolean mHost = true;
	protected String mAppid;
	protected String mUid;
	protected String mPK;
	protected boolean mShowWhenLocked = false;
	private Dialog mFullFilledDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mApp = GNAccountSDKApplication.getInstance();
		Intent intent = getIntent();
		mCallingPackageName = getCallingPackage();
		if (intent != null) {
			mChannelId = intent.getStringExtra("channel");
			mTn = intent.getStringExtra("tn");
			mSession = intent.getStringExtra("s");
			mHost = intent.getBooleanExtra("host", true);
			mAppid = intent.hasExtra("app_id") ? intent.getStringExtra("app_id") : intent.getStringExtra("a");
			mUid = intent.getStringExtra("u");
			mPK = intent.getStringExtra("pk");
			mShowWhenLocked = intent.getBooleanExtra("flag_show_when_locked", false);
		}
		initeData();
		// setTheme has to come before the content is set. Screens with their own (transparent or
		// dialog) theme keep the one the manifest gives them.
		if (!hasSelfTheme() && !isDialogActivity()) {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
				setTheme(R.style.Theme_AndroidDevelopers_white);
			} else {
				setTheme(R.style.Theme_AndroidDevelopers_white_l);
			}
		}
		requestWindowFeature();
		super.onCreate(savedInstanceState);
		if (mShowWhenLocked) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}
		// Captured once at creation; saveImsis walks this list.
		mSIMInfoList = SIMInfo.getInsertedSIMList(BaseActivity.this);
		mSharedPreferences = getSharedPreferences(
				Constants.GNACCOUNT, MODE_PRIVATE);
		setContentView();
		addActionBar();
		initeView();
		setListeners();
		processAfterCreate();
	}

	/** Reads what the screen needs before its views exist; the extras are already in the fields. */
	protected void initeData() {
	}

	/** Window features of the screen, requested before the content is set. */
	protected void requestWindowFeature() {
	}

	/** Sets the screen's layout. */
	protected void setContentView() {
	}

	protected void addActionBar() {
	}

	protected void initeView() {
	}

	protected void setListeners() {
	}

	protected void processAfterCreate() {
	}

	/** True for a screen whose theme comes from the manifest (transparent helpers). */
	protected boolean hasSelfTheme() {
		return false;
	}

	/** True for a screen shown as a dialog; it keeps its own theme. */
	protected boolean isDialogActivity() {
		return false;
	}

	/** Back from the action bar or the key; the screens that need it override it. */
	public void onBack() {
	}

	protected void gotoForgetPassword(Activity activity, int requestCode, String tn) {
		// With no network, nothing is started.
		if (Utils.isNetworkConnected()) {
			Intent intent = new Intent(activity, ResetPasswordActivity.class);
			intent.putExtra("tn", tn);
			startActivityForResult(intent, requestCode);
		} else {
			Utils.handleNoNetWork();
		}
	}

	protected void gotoForgetPasswordShowWhenLocked(Activity activity, int requestCode, String tn) {
		if (Utils.isNetworkConnected()) {
			Intent intent = new Intent(activity, ResetPasswordActivity.class);
			intent.putExtra("tn", tn);
			intent.putExtra("flag_show_when_locked", true);
			startActivityForResult(intent, requestCode);
		} else {
			Utils.handleNoNetWork();
		}
	}

	/**
	 * Asks the user to let the calling app read the account data. Allow runs afterAllowReadData;
	 * cancel, or back, finishes with RESULT_CANCELED.
	 */
	protected void showAllowReadDataDialog() {
		AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(this);
		builder.setTitle(R.string.allow_read_data_prompt);
		builder.setMessage(R.string.allow_read_data_prompt_access);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.allow_read_data_allow, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				afterAllowReadData();
			}
		});
		builder.setNegativeButton(R.string.allow_read_data_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		builder.show();
	}

	/** Starts the one-key register; host false registers a game's own account. */
	protected void toOneKeyRegisterActiity(Activity activity, boolean needGetToken, String appid,
			int requestCode, boolean host) {
		Intent intent = new Intent(activity, OneKeyRegisterActivity.class);
		intent.putExtra("getToken", needGetToken);
		intent.putExtra("app_id", appid);
		intent.putExtra("host", host);
		intent.putExtra("channel", mChannelId);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Starts the register by a received SMS code (no usable SIM for the one-key register). */
	protected void toReceiveSmsRegisterStep1Actiity(Activity activity, boolean needGetToken, String appid,
			int requestCode, boolean host) {
		Intent intent = new Intent(activity, SmsDownRegisterStep1Activity.class);
		intent.putExtra("getToken", needGetToken);
		intent.putExtra("app_id", appid);
		intent.putExtra("host", host);
		intent.putExtra("channel", mChannelId);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The result a game login returns: "accountStatus" JSON with the account, its player id and
	 * the token reply spliced in as JSON, e.g.
	 * {"status":"login","user_id":"u1","account_type":"gionee","tel_no":"t1","pid":"p1","token":{"as":..}}.
	 */
	protected Intent getResultIntent(AccountInfoMainRowEntity account, PlayerInfoRowEntity player, String token) {
		String accountStatus = "{\"status\":\"login\",\"user_id\":\"" + account.getU()
				+ "\",\"account_type\":\"gionee";
		accountStatus += ("\",\"tel_no\":\"" + account.getTn() + "\",\"pid\":\"" + player.getPid());
		if (token != null) accountStatus += ("\",\"token\":" + token + "}");
		else accountStatus += "\"}";
		Intent intent = new Intent();
		intent.putExtra("accountStatus", accountStatus);
		LogUtil.i(mActivityName, "accountStatus = " + accountStatus);
		return intent;
	}

	/** Runs when the user allowed reading the data. */
	protected void afterAllowReadData() {
		LogUtil.i(mActivityName, "afterAllowReadData()");
	}

	/** A transparent blocker over the whole screen while a request runs. */
	protected void showFullFilledPopupWindow() {
		// The back key cannot close it; only dissmissFullFilledPopupWindow does.
		mFullFilledDialog = new Dialog(this, R.style.Transparent);
		mFullFilledDialog.setCancelable(false);
		mFullFilledDialog.show();
	}

	protected void dissmissFullFilledPopupWindow() {
		if (mFullFilledDialog != null) {
			mFullFilledDialog.dismiss();
		}
	}

	/**
	 * Adds each inserted SIM's subscriber id to the comma-separated "imsi" preference, each
	 * followed by a comma. Ids that are null, or already contained in the stored string, are
	 * skipped. Example: "A," with SIMs A and B becomes "A,B,".
	 */
	protected void saveImsis() {
		saveImsis(this, mSIMInfoList);
	}

	/** Adds the IMSIs of the inserted SIMs to "imsi", which the SIM checks compare at boot and on a SIM change. */
	public static void saveImsis(Context context, List<SIMInfo> simInfoList) {
		TelephonyManager telephonyManager = new TelephonyManager(context);
		SharedPreferences sp = context.getSharedPreferences(Constants.GNACCOUNT, MODE_PRIVATE);
		String imsis = sp.getString(
				"imsi", "");
		StringBuffer sb = new StringBuffer(imsis);
		for (int i = 0; i < simInfoList.size(); i++) {
			String imsi;
			try {
				imsi = GnTelephonyManager.getSubscriberIdGemini(simInfoList.get(i).mSlot);
				LogUtil.i("BaseActivity", "BaseActivity saveImsis()  GnTelephonyManager imsi = " + imsi);
			} catch (NoClassDefFoundError e) {
				// Used when the GnTelephonyManager class or method is not present at runtime.
				imsi = BootCompletedReceiver.getSubscriberIdForSlot(context, telephonyManager, simInfoList.get(i).mSlot);
				LogUtil.i("BaseActivity", "BaseActivity saveImsis()  telephonyManager NoClassDefFoundError imsi = " + imsi);
			} catch (NoSuchMethodError e) {
				imsi = BootCompletedReceiver.getSubscriberIdForSlot(context, telephonyManager, simInfoList.get(i).mSlot);
				LogUtil.i("BaseActivity", "BaseActivity saveImsis()  telephonyManager NoSuchMethodError imsi = " + imsi);
			}
			if (imsi == null) {
				continue;
			}
			if (sb.toString().contains(imsi)) {
				continue;
			}
			sb.append(imsi).append(",");
		}
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("imsi", sb.toString());
		ed.commit();
	}

	@Override
	protected void onPause() {
		LogUtil.i(mActivityName, "onPause()");
		mApp.removeHandler(mActivityName);
		super.onPause();
	}

	@Override
	protected void onResume() {
		LogUtil.i(mActivityName, "onResume()");
		super.onResume();
		// A message the application kept for this name is delivered to the handler before the
		// handler is registered again.
		Message msg = mApp.getLastMessage(mActivityName);
		if (msg != null && mHandler != null)
			mHandler.sendMessage(msg);
		mApp.addHandler(mActivityName, mHandler);
	}

	@Override
	public void onClick(View view) {

	}

	public void closeKeyboard() {
		GNAccountSDKApplication mApp = this.mApp;
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		if (mEt != null) {
			imm.hideSoftInputFromWindow(mEt.getWindowToken(),
					0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getAction()) {
			closeKeyboard();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Toggles the soft input on a new Timer after 1000 ms. cancelSoftKeyboard stops it if it has
	 * not run yet.
	 */
	protected void showSoftKeyboard() {
		final Timer timer = new Timer();
		mShowKeybordTask = new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				timer.cancel();
			}
		};
		mTimer = timer;
		mTimer.schedule(mShowKeybordTask, 1000);
	}

	protected void cancelSoftKeyboard() {
		// The check on the task also protects mTimer, because both are set together in
		// showSoftKeyboard.
		if (mShowKeybordTask != null) {
			mTimer.cancel();
			mShowKeybordTask.cancel();
		}
	}
}
