package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Get the portrait (command 68). HttpRequest saves the image of the answer and gives its path as
 * {"path":...}; the screen gets it as "path".
 */
public class GetPortraitGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "GetPortraitGnHttpTaskHandler";

	public GetPortraitGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		if (mResponseJSONObject.has("path")) {
			mBundle.putString("path", mResponseJSONObject.getString("path"));
		}
	}

	@Override
	public int getSuccessCode() {
		return 2024;
	}

	@Override
	public int getFailCode() {
		return 2025;
	}
}
