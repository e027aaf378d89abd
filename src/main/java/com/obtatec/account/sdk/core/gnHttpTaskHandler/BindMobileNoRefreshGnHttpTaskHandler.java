/*
 * Only the two result codes are given here: 391 on success and 390 on failure. The success path is
 * the base one, so nothing from the reply is added to the bundle.
 * ChangeMobileNoRefreshGnHttpTaskHandler returns the same pair.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Bind a mobile number: send the SMS code again (command 40).
 */
public class BindMobileNoRefreshGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "BindMobileNoRefreshGnHttpTaskHandler";

	public BindMobileNoRefreshGnHttpTaskHandler(HttpTaskCommand commondVo) {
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
