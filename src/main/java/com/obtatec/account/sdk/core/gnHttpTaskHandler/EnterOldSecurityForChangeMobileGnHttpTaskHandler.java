/*
 * Handles the reply to verifying the old security credentials when changing the mobile number.
 * Success passes the server's session value s back in the result bundle, and error 1011 adds the
 * password-error message after the base handling.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

public class EnterOldSecurityForChangeMobileGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "EnterOldSecurityForChangeMobileGnHttpTaskHandler";

	public EnterOldSecurityForChangeMobileGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();

		String session = mResponseJSONObject.getString("s");
		mBundle.putString("session", session);

	}

	@Override
	protected void handleERROR_1011() {
		super.handleERROR_1011();
		// Runs after the base 1011 handling, so any info entry set there is overwritten by this
		// message.
		mBundle.putString("info", GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_pwd));
	}

	@Override
	public int getSuccessCode() {
		return 152;
	}

	@Override
	public int getFailCode() {
		return 52;
	}

}
