package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Change the mobile number: send an SMS code to the new number (command 47).
 */
public class ChangeMobileNoRefreshGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "ChangeMobileNoRefreshGnHttpTaskHandler";

	public ChangeMobileNoRefreshGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public int getSuccessCode() {
		return 391;
	}

	@Override
	public int getFailCode() {
		return 390;
	}
}
