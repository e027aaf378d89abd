package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Password reset: the account's security question (command 30), handed to the screen as
 * "question" (the answer's "q").
 */
public class ResetQuestionGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "ResetQuestionGnHttpTaskHandler";

	public ResetQuestionGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		mBundle.putString("question", mResponseJSONObject.optString("q", null));
	}

	@Override
	public int getSuccessCode() {
		return 280;
	}

	@Override
	public int getFailCode() {
		return 281;
	}
}
