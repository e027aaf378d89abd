/*
 * On a successful save of security settings, sets the stored user level to 40 and submits the
 * password-protection statistic. The task's codes are 153 for success and 53 for failure.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.statics.StaticsAssistant;
import com.obtatec.account.sdk.core.utils.CommonUtils;

public class SaveSecuritySettingGnHttpTaskHandler extends
		GnHttpTaskBaseHandler {
	private static final String TAG = "SaveSecuritySettingGnHttpTaskHandler";

	public SaveSecuritySettingGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		// The level is the fixed value 40 whatever the response contains.
		CommonUtils.setUserLevel(40);
		StaticsAssistant.getInstance().submitSetPasswordProtectResult();
	}

	@Override
	public int getSuccessCode() {
		return 153;
	};

	@Override
	public int getFailCode() {
		return 53;
	};
}
