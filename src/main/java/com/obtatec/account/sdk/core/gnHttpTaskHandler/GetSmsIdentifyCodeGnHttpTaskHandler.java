/*
 * Handles the reply to requesting an SMS verification code for setting a password. Success stores
 * the response's session value s on the application instance as the password-set session. Errors
 * 1042 and 1011 each put their own message into the bundle, and 1011 also logs out and clears the
 * isPreRegister flag.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.utils.LogUtil;

public class GetSmsIdentifyCodeGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "LoginGnHttpTaskHandler";

	public GetSmsIdentifyCodeGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();

		String passwordSetSeesion = mResponseJSONObject.getString("s");
		LogUtil.i(TAG, "passwordSetSeesion received");
		GNAccountSDKApplication.getInstance().setPasswordSetSeesion(passwordSetSeesion);
	}

	@Override
	protected void handleERROR_1042() {
		mBundle.putString("info", GNAccountSDKApplication.getInstance().getContext()
				.getString(R.string.setPassaord_1_error_1042));
	}

	/**
	 * Does not call the base 1011 handling, so the message, logout and flag removal below are all
	 * that run here.
	 */
	@Override
	protected void handleERROR_1011() {
		mBundle.putString("info", GNAccountSDKApplication.getInstance().getContext()
				.getString(R.string.setPassaord_2_error_1011));
		AccountUtil.logout();
		// The flag is removed from the private preferences named by getSpName and committed
		// synchronously, after logout has run.
		SharedPreferences sp = GNAccountSDKApplication.getInstance().getContext()
				.getSharedPreferences(GNAccountSDKApplication.getSpName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove("isPreRegister");
		edit.commit();
	}

	@Override
	public int getSuccessCode() {
		return 251;
	}

	@Override
	public int getFailCode() {
		return 250;
	}
}
