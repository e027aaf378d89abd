/*
 * After a Weibo account is unbound, removes the stored Weibo info and saves the response as the
 * requesting user's info with source GIONEE. It then picks the account type from the data that
 * remains, or logs out when nothing remains. Any exception puts unknown-error info in the bundle,
 * and error 1011 sets a logout flag.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.ResponseUtil;

public class UnbindWeiboAccountGnHttpTaskHandler extends
		GnHttpTaskBaseHandler {
	private static final String TAG = "UnbindWeiboAccountGnHttpTaskHandler";

	public UnbindWeiboAccountGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		try {
			// Weibo info is removed first, so the checks below can only fall back to Gionee, QQ or
			// email.
			ResponseUtil.removeWeiBoinfo();
			ResponseUtil.saveResponseInfo(true, this.commondVo.getHttpParVo().getU(),
					mResponseContent, ResponseSourceTpye.GIONEE);
			// The first match wins, in the order Gionee, QQ, email. For example, with both QQ and
			// email info present, the type becomes QQ.
			if (CommonUtils.hasGioneeAccountInfo()) {
				CommonUtils.setAccountTpyeGionee();
			} else if (CommonUtils.hasQQInfo()) {
				CommonUtils.setAccountTpyeQQ();
			} else if (CommonUtils.hasEmailInfo()) {
				CommonUtils.setAccountTpyeEmail();
			} else {
				AccountUtil.logout();
			}

		} catch (Exception e) {
			CommonUtils.putUnkownErrorInfo2Bundle(mBundle);
			e.printStackTrace();
		}
	}

	@Override
	protected void handleERROR_1011() {
		mBundle.putBoolean("logout", true);
	}

	public int getSuccessCode() {
		return 351;
	}

	@Override
	public int getFailCode() {
		return 350;
	}
}
