package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Send the activation mail of an email register (command 75): the screen gets the link of the
 * mail service as "el".
 */
public class GetActivationMailForRegisterGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "GetActivationMailForRegisterGnHttpTaskHandler";

	public GetActivationMailForRegisterGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		mBundle.putString("el", mResponseJSONObject.optString("el", null));
	}

	@Override
	public int getSuccessCode() {
		return 2034;
	}

	@Override
	public int getFailCode() {
		return 2035;
	}
}
