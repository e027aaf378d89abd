package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Password reset: send the SMS code again (command 33). 1042 carries msfi, the seconds before the
 * next try (put by the base handler).
 */
public class ResetRefCodeGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "ResetRefCodeGnHttpTaskHandler";

	public ResetRefCodeGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public int getSuccessCode() {
		return 320;
	}

	@Override
	public int getFailCode() {
		return 322;
	}
}
