package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Password reset, step 1 (command 28). On success the screen gets the reset session ("session")
 * and whether the account has a security question ("hasSText", 1 = yes, from the answer's "hst");
 * the server sends the SMS code.
 */
public class ResetReadyGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "ResetReadyGnHttpTaskHandler";

	public ResetReadyGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		mBundle.putString("session", mResponseJSONObject.getString("s"));
		mBundle.putInt("hasSText", mResponseJSONObject.optInt("hst", 0));
	}

	@Override
	public int getSuccessCode() {
		return 270;
	}

	@Override
	public int getFailCode() {
		return 271;
	}
}
