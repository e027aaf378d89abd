/*
 * Base for account activities. It loads the inserted SIM list and the GNACCOUNT preferences at
 * creation. It registers the subclass's mHandler with the application on resume and removes it on
 * pause, replaying any stored last message first. It also hides the keyboard on touch-up and can
 * show it after a one-second delay. Subclasses must assign mApp, mActivityName and mHandler in
 * onCreate.
 */
package com.obtatec.account.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony.SIMInfo;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obtatec.account.GNAccountApplication;
import com.obtatec.account.LogUtil;
import com.obtatec.account.guide.Constants;

import gionee.telephony.GnTelephonyManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends Activity implements
		View.OnClickListener {

	protected SharedPreferences mSharedPreferences;
	protected List<SIMInfo> mSIMInfoList;
	protected GNAccountApplication mApp;
	protected String mActivityName;
	protected TimerTask mShowKeybordTask;
	protected Timer mTimer;
	protected Handler mHandler;
	protected EditText mEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once at creation; saveImsis walks this list.
		mSIMInfoList = SIMInfo.getInsertedSIMList(BaseActivity.this);
		mSharedPreferences = getSharedPreferences(
				Constants.GNACCOUNT, MODE_PRIVATE);
	}

	/**
	 * Adds each inserted SIM's subscriber id to the comma-separated "imsi" preference, each
	 * followed by a comma. Ids that are null, or already contained in the stored string, are
	 * skipped. Example: "A," with SIMs A and B becomes "A,B,".
	 */
	protected void saveImsis() {
		TelephonyManager telephonyManager = new TelephonyManager(this);
		String imsis = mSharedPreferences.getString(
				"imsi", "");
		StringBuffer sb = new StringBuffer(imsis);
		for (int i = 0; i < mSIMInfoList.size(); i++) {
			String imsi;
			try {
				imsi = GnTelephonyManager.getSubscriberIdGemini(mSIMInfoList.get(i).mSlot);
				LogUtil.i(mActivityName, "BaseActivity saveImsis()  GnTelephonyManager imsi = " + imsi);
			} catch (NoClassDefFoundError e) {
				// Used when the GnTelephonyManager class or method is not present at runtime.
				imsi = telephonyManager.getSubscriberIdGemini(mSIMInfoList.get(i).mSlot);
				LogUtil.i(mActivityName, "BaseActivity saveImsis()  telephonyManager NoClassDefFoundError imsi = " + imsi);
			} catch (NoSuchMethodError e) {
				imsi = telephonyManager.getSubscriberIdGemini(mSIMInfoList.get(i).mSlot);
				LogUtil.i(mActivityName, "BaseActivity saveImsis()  telephonyManager NoSuchMethodError imsi = " + imsi);
			}
			if (imsi == null) {
				continue;
			}
			if (imsis.contains(imsi)) {
				continue;
			}
			sb.append(imsi).append(",");
		}
		SharedPreferences.Editor ed = mSharedPreferences.edit();
		ed.putString("imsi", sb.toString());
		ed.commit();
	}

	@Override
	protected void onPause() {
		LogUtil.i(mActivityName, "onPause()");
		// mApp is never assigned in this class, so a subclass must set it before onPause or
		// onResume runs.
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
		GNAccountApplication mApp = this.mApp;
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
		mShowKeybordTask = new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		};
		mTimer = new Timer();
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
