/*
 * Finishes an automatic login once the server reports success, reusing the passkey from the
 * request. The base class handles the response first and exposes the parsed body, its map and the
 * result bundle. This handler then stores the account and response, marks the current account,
 * adjusts time, notifies observers and broadcasts, in that order. An error 1011 instead logs out
 * the user named in the request.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.login;

import com.obtatec.account.sdk.core.CurrentLoginAccount;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.AutoLoginHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

public class AutoLoginGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "AutoLoginGnHttpTaskHandler";
	
	
	public AutoLoginGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	/**
	 * Runs after the base success handling. Any exception below is caught and turned into an
	 * unknown-error entry in mBundle, so setResult(SUCESS) is reached only when every step completed.
	 */
	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		try {
			// The cast assumes the command was built with an AutoLoginHttpParVo; any other type
			// throws ClassCastException, which the catch below turns into an unknown-error entry.
			AutoLoginHttpParVo vo=(AutoLoginHttpParVo)httpParVo;
			CommonUtils.initStatus();
			// The account is stored from the request's u and pk together with the tn read from the
			// parsed response.
			CommonUtils.saveAccountByPasskey(vo.isHost(), vo.getU(), CommonUtils.getTnFromResponseJSONObject(mResponseJSONObject),vo.getPk());
			ResponseUtil.saveResponseInfo(vo.isHost(), vo.getU(), mResponseContent,ResponseSourceTpye.GIONEE);
			GNAccountSDKApplication.getInstance().setmCurrentLoginAccount(CurrentLoginAccount.GIONEE);
			ResponseUtil.ajustTime(responseMap);// 校正时间
			ResponseUtil.contentResolverNotifyChange();			
			CommonUtils.putWelcomeStringInfo2BundleWhenLoginSuccess(mBundle, CommonUtils.getTnFromResponseJSONObject(mResponseJSONObject));
			LogUtil.i(TAG, "LOGIN SUCCESS");
			CommonUtils.saveLoginExInfo(GNAccountSDKApplication.getSp());
			AccountUtil.addAmigoAccount();
			ResponseUtil.sendLoginSuccessBroadcast();
			setResult(SUCESS);
		} catch (Exception e) {
			CommonUtils.putUnkownErrorInfo2Bundle(mBundle);
			e.printStackTrace();
		}
	}

	@Override
	protected void handleERROR_1011() {
		super.handleERROR_1011();
		String u=httpParVo.getU();
		AccountUtil.logout(u);
	}

	@Override
	public int getSuccessCode() {
		return 110;
	}

	@Override
	public int getFailCode() {
		return 10;
	}
}
