/*
 * Handles the server's answer to a Tencent QQ login, and the body alone decides the path. If it
 * contains tn, the user is treated as logged in: status is reset, the response is saved as the
 * host with source QQ, the account type and login status are set, and the login is reported to
 * StaticsAssistant. Without tn, status is reset and only u and pk, when present, are put into
 * UserCacheInfo.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.login;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.statics.StaticsAssistant;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.core.vo.UserCacheInfo;
import com.obtatec.account.sdk.utils.LogUtil;

import org.json.JSONObject;

public class LoginByTencentGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "GetSMSInfoGnHttpTaskHandler";

	
	public LoginByTencentGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}



	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		LogUtil.i("loginByTencent success");
		// There is no try/catch here, so a body that is not valid JSON throws out of this method
		// to its caller instead of putting an unknown error into mBundle.
		JSONObject responseObj = new JSONObject(mResponseContent);
		if(responseObj.has("tn")){ //自然人登录成功
			CommonUtils.initStatus(); // 初始化状态
			ResponseUtil.saveResponseInfo(true, commondVo.getHttpParVo().getU(), mResponseContent,
					ResponseSourceTpye.QQ);
			CommonUtils.setAccountTpyeQQ();
			CommonUtils.setStatusLogin();
			CommonUtils.showFirstLoginSnsNotification(mResponseJSONObject);
			CommonUtils.saveLoginExInfo(GNAccountSDKApplication.getSp());
			AccountUtil.addAmigoAccount();
			StaticsAssistant.getInstance().submitQQLoginResult();
		}else{
			CommonUtils.initStatus(); // 初始化状态
			if (responseObj.has("u")) {
				String u = responseObj.getString("u");
				UserCacheInfo.getInstance().setU(u);
			}
			if (responseObj.has("pk")) {
				String passKey = responseObj.getString("pk");
				UserCacheInfo.getInstance().setPk(passKey);
			}
		}
	}

	@Override
	public int getSuccessCode() {
		return 431;
	}

	@Override
	public int getFailCode() {
		return 430;
	}

}
