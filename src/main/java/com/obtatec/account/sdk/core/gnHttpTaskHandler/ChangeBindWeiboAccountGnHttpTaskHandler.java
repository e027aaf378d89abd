/*
 * Completes a change of binding to a Sina Weibo account. After the base success handling, it saves
 * the response as Weibo-sourced under the request's user and stores the Weibo credentials from the
 * request. It then passes the response JSON to the first-login notification helper and sends a
 * Weibo login broadcast carrying the same credentials.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.core.vo.SinaWeiboInfoVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.ChangeBindWeiboAccountHttpParVo;

public class ChangeBindWeiboAccountGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "LoginGnHttpTaskHandler";

	public ChangeBindWeiboAccountGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		// Two separate SinaWeiboInfoVo objects are built from identical request fields. Any
		// exception along the way skips the remaining steps and puts unknown-error info in
		// mBundle.
		try {
			ChangeBindWeiboAccountHttpParVo weiboAccountparVo = (ChangeBindWeiboAccountHttpParVo) httpParVo;
			ResponseUtil.saveResponseInfo(true, weiboAccountparVo.getU(), mResponseContent, ResponseSourceTpye.WEIBO);
			CommonUtils.saveSinaWeiboIntentInfo(new SinaWeiboInfoVo(weiboAccountparVo.getSid(), weiboAccountparVo
					.getAccess_token(), weiboAccountparVo.getRefresh_token(), weiboAccountparVo.getExpires_in(), null));

			CommonUtils.showFirstLoginSnsNotification(mResponseJSONObject);
			CommonUtils.sendWeiBoLoginBroadcast(new SinaWeiboInfoVo(weiboAccountparVo.getSid(), weiboAccountparVo
					.getAccess_token(), weiboAccountparVo.getRefresh_token(), weiboAccountparVo.getExpires_in(), null));
		} catch (Exception e) {
			CommonUtils.putUnkownErrorInfo2Bundle(mBundle);
			e.printStackTrace();
		}
	}

	@Override
	public int getSuccessCode() {
		return 371;
	}

	@Override
	public int getFailCode() {
		return 370;
	}
}
