/*
 * On a refreshed account-info response, clears stored SNS account data, then saves the raw
 * response as the current user's info with source GIONEE. Next it copies "tn" and "ul" into the
 * bundle when present, and flags logout when nothing is left to log in with. Error 1011 sets the
 * same logout flag.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.ResponseUtil;

public class RefreshAccountInfoGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "RefreshAccountInfoGnHttpTaskHandler";

	public RefreshAccountInfoGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		CommonUtils.clearSNSAccountData();
		ResponseUtil.saveResponseInfo(true, GNAccountSDKApplication.getInstance().getUser_id(), mResponseContent,
				ResponseSourceTpye.GIONEE);

		if (mResponseJSONObject.has("tn")) {
			String tn = CommonUtils.getTnFromResponseJSONObject(mResponseJSONObject);
			mBundle.putString("tn", tn);
		}
		int sty = CommonUtils.getStyFromResponseJSONObject(mResponseJSONObject);
		// Logout is flagged only when sty is 0 and there is neither account info nor email info;
		// if either one remains, the flag is not set.
		if (sty == 0 && !CommonUtils.hasGioneeAccountInfo()
				&& !CommonUtils.hasEmailInfo()) {
			mBundle.putBoolean("logout", true);
		}
		if (mResponseJSONObject.has("ul")) {
			mBundle.putString("ul", mResponseJSONObject.getString("ul"));
		}
	}

	@Override
	protected void handleERROR_1011() {
		mBundle.putBoolean("logout", true);
	}

	@Override
	public int getSuccessCode() {
		return 361;
	};

	@Override
	public int getFailCode() {
		return 360;
	};
}
