package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * An app asks the user to confirm the password (command 42). On success the screen gets what the
 * answer holds of: user_id (u), nickname (na), portrait (ptr), userLevel (ul, int) and snsType
 * (sty, int).
 */
public class VerificationGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "VerificationGnHttpTaskHandler";

	public VerificationGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		if (mResponseJSONObject.has("u")) {
			mBundle.putString("user_id", mResponseJSONObject.getString("u"));
		}
		if (mResponseJSONObject.has("na")) {
			mBundle.putString("nickname", mResponseJSONObject.getString("na"));
		}
		if (mResponseJSONObject.has("ptr")) {
			mBundle.putString("portrait", mResponseJSONObject.getString("ptr"));
		}
		if (mResponseJSONObject.has("ul")) {
			mBundle.putInt("userLevel", mResponseJSONObject.optInt("ul"));
		}
		if (mResponseJSONObject.has("sty")) {
			mBundle.putInt("snsType", mResponseJSONObject.optInt("sty"));
		}
	}

	@Override
	public int getSuccessCode() {
		return 421;
	}

	@Override
	public int getFailCode() {
		return 420;
	}
}
