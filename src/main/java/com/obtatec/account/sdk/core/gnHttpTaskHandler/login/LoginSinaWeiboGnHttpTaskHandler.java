/*
 * Handles the server's answer to a Sina Weibo login, choosing a path by whether the body holds tn.
 * With tn the user is logged in as the host: status is reset, the response is saved with source
 * WEIBO, the Weibo sid, token and expiry from the request are stored, the account type and login
 * status are set, and u and pk are cached. Without tn, only status is reset and u and pk are
 * cached. Unlike the Tencent handler, a parse error is caught and recorded as an unknown error in
 * mBundle.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.login;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.core.vo.SinaWeiboInfoVo;
import com.obtatec.account.sdk.core.vo.UserCacheInfo;
import com.obtatec.account.sdk.core.vo.httpParVo.LoginSinaWeiboHttpParVo;

import org.json.JSONObject;

public class LoginSinaWeiboGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "LoginSinaWeiboGnHttpTaskHandler";
	
	
	public LoginSinaWeiboGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Exception,Throwable {
		super.handleResponseSuccess();
		try {
			JSONObject responseObj = new JSONObject(mResponseContent);
			if(responseObj.has("tn")){ //自然人登录成功
				LoginSinaWeiboHttpParVo vo = (LoginSinaWeiboHttpParVo) httpParVo;
				CommonUtils.initStatus(); // 初始化状态
				ResponseUtil.saveResponseInfo(true, commondVo.getHttpParVo().getU(), mResponseContent,
						ResponseSourceTpye.WEIBO);
				CommonUtils.saveSinaWeiboIntentInfo(new SinaWeiboInfoVo(vo.getSid(), vo.getAccess_token(), vo
						.getAccess_token(), vo.getExpires_in(), vo.getExpires_in()));
				CommonUtils.setAccountTpyeWeibo();
				CommonUtils.setStatusLogin();
				CommonUtils.showFirstLoginSnsNotification(mResponseJSONObject);
				CommonUtils.saveLoginExInfo(GNAccountSDKApplication.getSp());
				// u and pk are cached only when present; has is checked first because getString
				// would throw on a missing key and send the handler into the catch.
				if (responseObj.has("u")) {
					String u = responseObj.getString("u");
					UserCacheInfo.getInstance().setU(u);
				}
				if (responseObj.has("pk")) {
					String passKey = responseObj.getString("pk");
					UserCacheInfo.getInstance().setPk(passKey);
				}
				AccountUtil.addAmigoAccount();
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
		} catch (Exception e) {
			CommonUtils.putUnkownErrorInfo2Bundle(mBundle);
			e.printStackTrace();
		}
	}

	@Override
	public int getSuccessCode() {
		return 331;
	}

	@Override
	public int getFailCode() {
		return 330;
	}

}
