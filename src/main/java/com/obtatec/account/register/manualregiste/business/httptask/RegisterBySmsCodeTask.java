/*
 * Reports the register-by-SMS-code result: code 2004 with the server's s value on success, 2005 on
 * failure.
 */
package com.obtatec.account.register.manualregiste.business.httptask;

import org.json.JSONObject;

public class RegisterBySmsCodeTask extends BaseHttpTask{
	private static final String TAG = "RegisterBySmsCodeTask";

	@Override
	protected void handleSuccess(JSONObject jsonObj) throws Throwable {
		// A reply without s throws here; handleResponse logs it and still sends 2004 without s.
		mB.putString("s", jsonObj.getString("s"));
	}

	@Override
	protected int getSuccessMsgCode() {
		return 2004;
	}

	@Override
	protected int getFailMsgCode() {
		return 2005;
	}

	@Override
	protected void handleHasRResponse(JSONObject content) throws Throwable {
	}

}
