package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Get the user profile for an app (command 69). The answer is the handler's result (returned by
 * excute()).
 */
public class GetUserProfileGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "GetUserProfileGnHttpTaskHandler";

	public GetUserProfileGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		setResult(mResponseContent);
	}

	@Override
	public int getSuccessCode() {
		return 2026;
	}

	@Override
	public int getFailCode() {
		return 2027;
	}
}
