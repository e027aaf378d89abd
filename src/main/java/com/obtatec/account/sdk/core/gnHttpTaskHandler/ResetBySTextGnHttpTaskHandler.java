package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Password reset: the answer to the security question (command 31). Nothing is read from a
 * success; 1011 means a wrong answer.
 */
public class ResetBySTextGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "ResetBySTextGnHttpTaskHandler";

	public ResetBySTextGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public int getSuccessCode() {
		return 290;
	}

	@Override
	public int getFailCode() {
		return 291;
	}
}
