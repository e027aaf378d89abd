/*
 * Handles the reply to binding a Sina Weibo account. On success it saves the response under the
 * request's user as a Weibo-sourced response, stores the Weibo credentials from the request, marks
 * the account type as Weibo and broadcasts the binding. Error 1011 flags a logout in the result
 * bundle, and error 1221 copies the credentials into the bundle with status 1. All three paths
 * read the same request parameters from httpParVo.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.core.vo.SinaWeiboInfoVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.BindWeiboAccountHttpParVo;

public class BindWeiboAccountGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "LoginGnHttpTaskHandler";

	public BindWeiboAccountGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Exception, Throwable {
		super.handleResponseSuccess();

		// Any exception in these steps skips the remaining ones and leaves unknown-error info in
		// mBundle instead of propagating.
		try {
			BindWeiboAccountHttpParVo weiboAccountparVo = (BindWeiboAccountHttpParVo) httpParVo;
			ResponseUtil.saveResponseInfo(true, weiboAccountparVo.getU(), mResponseContent, ResponseSourceTpye.WEIBO);
			CommonUtils.saveSinaWeiboIntentInfo(new SinaWeiboInfoVo(weiboAccountparVo.getSid(), weiboAccountparVo
					.getAccess_token(), weiboAccountparVo.getRefresh_token(), weiboAccountparVo.getExpires_in(), null));
			CommonUtils.setAccountTpyeWeibo();
			CommonUtils.sendWeibobindBroadcast(new SinaWeiboInfoVo(weiboAccountparVo.getSid(), weiboAccountparVo
					.getAccess_token(), weiboAccountparVo.getRefresh_token(), weiboAccountparVo.getExpires_in(), null));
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
		BindWeiboAccountHttpParVo weiboAccountparVo = (BindWeiboAccountHttpParVo) httpParVo;
		mBundle.putInt("status", 1);
		mBundle.putString("uid", weiboAccountparVo.getSid());
		mBundle.putString("access_token", weiboAccountparVo.getAccess_token());
		mBundle.putString("refresh_token", weiboAccountparVo.getRefresh_token());
		// Long.parseLong throws NumberFormatException here if expires_in is null or not a whole
		// number, and this method has no catch.
		mBundle.putLong("expires_in", Long.parseLong(weiboAccountparVo.getExpires_in()));
	}

	@Override
	public int getSuccessCode() {
		return 341;
	}

	@Override
	public int getFailCode() {
		return 340;
	}
}
