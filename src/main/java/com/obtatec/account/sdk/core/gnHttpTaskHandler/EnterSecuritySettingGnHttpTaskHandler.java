/*
 * Handles the reply to entering the security settings by copying five response fields into the
 * result bundle: user id, session, question list, question id and the st value, which is stored
 * under the key answer.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

public class EnterSecuritySettingGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "EnterSecuritySettingGnHttpTaskHandler";

	public EnterSecuritySettingGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();

		// All reads come before the puts, so a missing key makes getString throw before the bundle
		// receives any of these entries.
		String userId = mResponseJSONObject.getString("u");
		String session = mResponseJSONObject.getString("s");
		String questionList = mResponseJSONObject.getString("qlt");
		String questionId = mResponseJSONObject.getString("qid");
		String secureText = mResponseJSONObject.getString("st");
		
		mBundle.putString("userId", userId);
		mBundle.putString("session", session);
		mBundle.putString("questionList", questionList);
		mBundle.putString("questionId", questionId);
		mBundle.putString("answer", secureText);
		

	}

	@Override
	public int getSuccessCode() {
		return 152;
	}

	@Override
	public int getFailCode() {
		return 52;
	}

}
