/*
 * Turns the token reply into a small JSON string that becomes the result. The token field is
 * shared by both paths: success builds it from the response, while any reply code rebuilds it as a
 * status object.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import android.os.Bundle;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.statics.StaticsAssistant;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.utils.LogUtil;

public class GetGspTokenGnHttpTaskHandler extends GnHttpTaskBaseHandler {

	private static final String TAG = "GetAccessTokenGnHttpTaskHandler";
	String token;

	public GetGspTokenGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		String as = mResponseJSONObject.getString("as");
		if (mResponseJSONObject.has("ul")) {
			String userLevel = mResponseJSONObject.getString("ul");
			// as is inserted without quotes and ul with quotes, so as 123 and ul 5 give
			// {"as":123,"ul":"5"}.
			token = "{\"as\":" + as + ",\"ul\":\"" + userLevel + "\"}";
		} else {
			token = "{\"as\":" + as + "}";
		}

		mBundle.putString("token", as);
		StaticsAssistant.getInstance().submitGetTokenResult();
		setResult(token);
	}

	@Override
	protected void doSomeThingWhenHasR(int r, Bundle bundle, String responseContent) {
		// For example, 1011 logs out and gives reason "1011", while 1012 or 1020 stay logged in
		// with reason error_1012 or error_1020.
		switch (r) {
		case 1011:
			AccountUtil.logout();
			token = "{\"status\":\"unlogin\",\"reason\":\"" + r + "\"}";
			break;
		case 1012:
			LogUtil.i(TAG, "应用不存在（app-id不正确）");
			token = "{\"status\":\"login\",\"reason\":\"error_1012\"}";
			break;
		default:
			token = "{\"status\":\"login\",\"reason\":\"error_" + r + "\"}";
			break;
		}
		setResult(token);
	}

	@Override
	public int getSuccessCode() {
		return 120;
	}

	@Override
	public int getFailCode() {
		return 20;
	}
}
