/*
 * Handles the authentication reply in two ways: success runs the base success handling and then
 * sets the result to the SUCESS constant, while any other outcome passes the received result code
 * straight through as the result.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

public class AuthenticationGnHttpTaskHandler extends GnHttpTaskBaseHandler {

	private static final String TAG = "AuthenticationGnHttpTaskHandler";

	public AuthenticationGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		setResult(SUCESS);
	}

	@Override
	protected void onResponsenNotSuccess(int result) {
		setResult(result);
	}

	@Override
	public int getSuccessCode() {
		return 241;
	}

	@Override
	public int getFailCode() {
		return 240;
	}
}
