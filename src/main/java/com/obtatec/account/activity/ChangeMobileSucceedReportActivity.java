/*
 * Confirmation screen shown after the number change. Its button, the action-bar back and the
 * system back all go through toAccountInfoAndFinsh, which opens AccountInfoActivity with CLEAR_TOP
 * and then finishes this screen.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoActionBar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.SmsReceiver;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.utils.LogUtil;

public class ChangeMobileSucceedReportActivity extends BaseActivity{

	private static final String TAG = "ChangeMobileSucceedReportActivity";
	
	private AmigoActionBar mActionBar;
	private GNAccountSDKApplication mApp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("onCreate");
		setContentView(R.layout.changemobile_suceed_report);
		SmsReceiver.setBindMobilePasswordFragmentName(TAG);
		initView();
		setListener();
	}
	
	private void setListener() {
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toAccountInfoAndFinsh();
			}
		});
		
		mActionBar.setOnBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toAccountInfoAndFinsh();
			}
		});
	}

	/**
	 * Doesn't finish by itself; every caller in this class goes through toAccountInfoAndFinsh.
	 */
	protected void toAccountInfoActivity() {
		Intent intent = new Intent(this, AccountInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
	}

	private void initView() {
		mActionBar = getAmigoActionBar();
		Utils.initCommonActionBar(mActionBar, R.string.change_mobile, this);
	}
	
	/**
	 * Replaces the default back step, so back leads to account info rather than the screen
	 * beneath.
	 */
	@Override
	public void onBackPressed() {
		toAccountInfoAndFinsh();
	}

	private void toAccountInfoAndFinsh() {
		toAccountInfoActivity();
		// Finishing after the start removes this screen, so back from account info cannot return
		// here.
		finish();
	}
}
