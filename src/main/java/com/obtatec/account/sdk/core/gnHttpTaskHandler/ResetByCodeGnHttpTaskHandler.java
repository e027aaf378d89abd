package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Password reset: the SMS code of the session (command 29). Nothing is read from a success.
 */
public class ResetByCodeGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "ResetByCodeGnHttpTaskHandler";

	public ResetByCodeGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public int getSuccessCode() {
		return 300;
	}

	@Override
	public int getFailCode() {
		return 301;
	}
}
