/*
 * Drives an email registration screen. The activity builds the button and progress UI helper in
 * initView and hands the form logic to an EmailRegisterHelper. It forwards button clicks, handler
 * messages and activity results to that helper. The helper's start and end callbacks toggle the UI
 * helper's waiting state, and InputHelper ties the submit button to the account, password and code
 * fields.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obtatec.account.R;
import com.obtatec.account.helper.ActivityFillWithPbBtUIHelper;
import com.obtatec.account.helper.EmailRegisterHelper;
import com.obtatec.account.helper.GnLinstener;
import com.obtatec.account.sdk.core.utils.InputHelper;

public class EmailRegisterActivity extends com.obtatec.account.register.manualregiste.activity.BaseActivity
		implements View.OnClickListener {

	private EmailRegisterHelper mEmailRegisterHelper;
	private ActivityFillWithPbBtUIHelper mActivityFillWithPbBtUIHelper;

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.register);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityName = EmailRegisterActivity.class.getSimpleName();
		// The listener reports the helper's request lifecycle back here, so the waiting state is
		// shown on onStart and cleared on onEnd.
		mEmailRegisterHelper = new EmailRegisterHelper(mActivityName, this,	new GnLinstener() {
					@Override
					public void onStart(Object data) {
						mActivityFillWithPbBtUIHelper.setWaitingState();
					}
					@Override
					public void onEnd(Object data) {
						mActivityFillWithPbBtUIHelper.removeWaitingState();
					}
		});
		mHandler = new OneKeyRegisterActivityHandler();
		// Needs mActivityFillWithPbBtUIHelper to exist already; it is only created in initView, so
		// initView must have run before this line.
		InputHelper.handleSubmitButton(mActivityFillWithPbBtUIHelper.getmButton(), 
				mEmailRegisterHelper.getTnEditext(), mEmailRegisterHelper.getPasswordEditext(),
				mEmailRegisterHelper.getAuthCodeEditext());
		showSoftKeyboard();
	}
	
	@Override
	protected void initView() {
		super.initView();
		mActivityFillWithPbBtUIHelper = new ActivityFillWithPbBtUIHelper();
		mActivityFillWithPbBtUIHelper.initUIComponent(this);
		mActivityFillWithPbBtUIHelper.setUIComponentValue(this, getString(R.string.next_step));
	}

	@Override
	protected void setListeners() {
		mActivityFillWithPbBtUIHelper.getmButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmailRegisterHelper.register();
			}
		});
		// This click calls finish, which returns to whichever activity started this one.
		findViewById(R.id.phone_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Clicks are handled by the anonymous listeners in setListeners, so this interface method does
	 * nothing.
	 */
	@Override
	public void onClick(View view) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go on to the helper after the superclass has handled them, and every requestCode
		// reaches it.
		mEmailRegisterHelper.onActicityResult(requestCode, resultCode, data);
	}
	
	class OneKeyRegisterActivityHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			mEmailRegisterHelper.handleMessage(msg);
		}
	}

	@Override
	protected String getActivityName() {
		return "OneKeyRegisterActivity";
	}

	@Override
	protected int getContentView() {
		return R.layout.oversea_email_register_activity;
	}

	@Override
	protected AmigoActivity getContext() {
		return this;
	}
}
