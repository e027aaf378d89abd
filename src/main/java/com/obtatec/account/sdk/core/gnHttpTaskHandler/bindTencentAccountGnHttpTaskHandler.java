/*
 * On a successful QQ bind, saves the request's sid as the QQ open id and stores the response with
 * source QQ. It may then show a first-login SNS notification, and it marks the session as a "qq"
 * SNS login. Error 1011 flags logout and error 1221 switches the message code to 470; any
 * exception during success handling puts unknown-error info in the bundle.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.BindTencentAccountHttpParVo;

public class bindTencentAccountGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "bindTencentAccountGnHttpTaskHandler";

	public bindTencentAccountGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		try {
			BindTencentAccountHttpParVo vo = (BindTencentAccountHttpParVo)httpParVo;
			// The open id comes from the request's sid, not from the response.
			CommonUtils.saveQQOpenId(vo.getSid());
			ResponseUtil.saveResponseInfo(true, vo.getU(),
					mResponseContent, ResponseSourceTpye.QQ);
			CommonUtils.showFirstLoginSnsNotification(mResponseJSONObject);
			GNAccountSDKApplication.getInstance().setmSNSType("qq");
			// The status is set last, so an exception in any earlier step leaves it unchanged and
			// the bundle gets unknown-error info instead.
			GNAccountSDKApplication.getInstance().setStatus(AccountStatus.LOGIN);
		} catch (Exception e) {
			CommonUtils.putUnkownErrorInfo2Bundle(mBundle);
			e.printStackTrace();
		}
	}

	@Override
	protected void handleERROR_1011() {
		mBundle.putBoolean("logout", true);
	}

	@Override
	protected void handleERROR_1221() {
		// For 1221 no bundle info is added; the message code is set to 470 instead.
		msg.what = 470;
	}
	
	public int getSuccessCode() {
		return 441;
	}

	@Override
	public int getFailCode() {
		return 440;
	}
}
