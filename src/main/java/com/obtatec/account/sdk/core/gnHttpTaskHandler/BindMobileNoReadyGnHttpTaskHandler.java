package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Bind a mobile number, step 1 (command 39): the screen gets the bind session as "session"; the
 * server sends the SMS code.
 */
public class BindMobileNoReadyGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "BindMobileNoReadyGnHttpTaskHandler";

	public BindMobileNoReadyGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		mBundle.putString("session", mResponseJSONObject.getString("s"));
	}

	@Override
	public int getSuccessCode() {
		return 381;
	}

	@Override
	public int getFailCode() {
		return 380;
	}
}
