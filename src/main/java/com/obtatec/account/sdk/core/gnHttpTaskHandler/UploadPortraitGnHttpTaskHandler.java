package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Upload the portrait (command 67). Nothing is read from a success: the screen moves its cached
 * picture into place.
 */
public class UploadPortraitGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "UploadPortraitGnHttpTaskHandler";

	public UploadPortraitGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public int getSuccessCode() {
		return 2022;
	}

	@Override
	public int getFailCode() {
		return 2023;
	}
}
