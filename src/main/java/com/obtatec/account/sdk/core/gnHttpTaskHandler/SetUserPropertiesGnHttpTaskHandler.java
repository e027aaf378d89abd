package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Set user properties for an app (command 70). The answer is the handler's result (returned by
 * excute()).
 */
public class SetUserPropertiesGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "SetUserPropertiesGnHttpTaskHandler";

	public SetUserPropertiesGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		setResult(mResponseContent);
	}

	@Override
	public int getSuccessCode() {
		return 2028;
	}

	@Override
	public int getFailCode() {
		return 2029;
	}
}
