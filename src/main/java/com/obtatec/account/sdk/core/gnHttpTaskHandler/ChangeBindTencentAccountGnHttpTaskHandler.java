/*
 * Completes a change of binding to a QQ account. After the base success handling, it saves the
 * response as QQ-sourced under the request's user and passes the response JSON to the first-login
 * notification helper. It then stores the request's sid as the QQ open id and sets the
 * application's SNS type to qq and its status to LOGIN.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.ChangeBindTencentAccountHttpParVo;

public class ChangeBindTencentAccountGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "GetSMSInfoGnHttpTaskHandler";

	public ChangeBindTencentAccountGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		// The steps run in order, and an exception stops the rest, so a failure before the last
		// line leaves the status unset and puts unknown-error info in mBundle.
		try {
			ChangeBindTencentAccountHttpParVo tencentAccountparVo = (ChangeBindTencentAccountHttpParVo) httpParVo;
			ResponseUtil.saveResponseInfo(true, tencentAccountparVo.getU(), mResponseContent, ResponseSourceTpye.QQ);
			CommonUtils.showFirstLoginSnsNotification(mResponseJSONObject);
			CommonUtils.saveQQOpenId(tencentAccountparVo.getSid());
			GNAccountSDKApplication.getInstance().setmSNSType("qq");
			GNAccountSDKApplication.getInstance().setStatus(AccountStatus.LOGIN);
		} catch (Exception e) {
			CommonUtils.putUnkownErrorInfo2Bundle(mBundle);
			e.printStackTrace();
		}
	}

	@Override
	public int getSuccessCode() {
		return 441;
	}

	@Override
	public int getFailCode() {
		return 440;
	}

}
