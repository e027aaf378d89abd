/*
 * Turns the register-by-gvc reply into a message: code 2009 with the server's s value on success,
 * 2008 otherwise.
 */
package com.obtatec.account.register.manualregiste.business.httptask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterByGvcTask extends BaseHttpTask {
	public static final String TAG = "GspPreGvcTask";

	@Override
	protected int getSuccessMsgCode() {
		return 2009;
	}

	@Override
	protected int getFailMsgCode() {
		return 2008;
	}

	@Override
	protected void handleSuccess(JSONObject jsonObj) throws JSONException {
		// A missing s throws JSONException, which handleResponse logs, so code 2009 goes out with
		// no s in the bundle.
		String s = jsonObj.getString("s");
		mB.putString("s", s != null ? s : "");
	}

	@Override
	protected void handleHasRResponse(JSONObject content) throws Throwable {
	}
}
