/*
 * Copies "vda" and "vid" from a successful response into the bundle under the same keys; the
 * task's codes are 180 for success and 80 for failure.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

public class RefreshGVCGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "RefreshGVCGnHttpTaskHandler";

	public RefreshGVCGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		// Both fields are read without a has check, so the response must carry both.
		String verifyData = mResponseJSONObject.getString("vda");
		String verifyId = mResponseJSONObject.getString("vid");
		mBundle.putString("vda", verifyData);
		mBundle.putString("vid", verifyId);
	}

	@Override
	public int getSuccessCode() {
		return 180;
	};

	@Override
	public int getFailCode() {
		return 80;
	};

}
