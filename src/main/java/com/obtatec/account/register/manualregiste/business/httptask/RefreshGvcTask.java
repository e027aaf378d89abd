/*
 * On success copies the vda and vid values from the refresh reply into the bundle under code 180;
 * failures use code 80.
 */
package com.obtatec.account.register.manualregiste.business.httptask;

import org.json.JSONObject;

public class RefreshGvcTask extends BaseHttpTask {
	@Override
	protected int getSuccessMsgCode() {
		return 180;
	}

	@Override
	protected int getFailMsgCode() {
		return 80;
	}

	@Override
	protected void handleSuccess(JSONObject content) throws Throwable {
		// A missing field throws, and handleResponse logs it and still sends code 180 with neither
		// value, since both are read before either is stored.
		String verifyData = content.getString("vda");
		String verifyId = content.getString("vid");
		mB.putString("vda", verifyData);
		mB.putString("vid", verifyId);
	}

	@Override
	protected void handleHasRResponse(JSONObject content) throws Throwable {
	}
}
