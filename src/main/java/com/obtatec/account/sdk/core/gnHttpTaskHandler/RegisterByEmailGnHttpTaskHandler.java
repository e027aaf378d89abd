package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Register an email account (command 74): the screen gets the register session as "session" and
 * then asks for the activation mail. 1100 = the email is registered already.
 */
public class RegisterByEmailGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "RegisterByEmailGnHttpTaskHandler";

	public RegisterByEmailGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		mBundle.putString("session", mResponseJSONObject.getString("s"));
	}

	@Override
	public int getSuccessCode() {
		return 2032;
	}

	@Override
	public int getFailCode() {
		return 2033;
	}
}
