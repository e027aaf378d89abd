/*
 * Finishes a bind-mobile request once the server reports success. After the base success handling,
 * it reports the number from the request parameters to the statistics helper. It then broadcasts
 * that number together with the current user id, and stores the number and the pt value in the
 * user cache. The request parameters in httpParVo must be a BindMobileNoCodeHttpParVo, since the
 * cast fails for any other type.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import android.content.Intent;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.statics.StaticsAssistant;
import com.obtatec.account.sdk.core.vo.UserCacheInfo;
import com.obtatec.account.sdk.core.vo.httpParVo.BindMobileNoCodeHttpParVo;

public class BindMobileNoCodeGnHttpTaskHandler extends GnHttpTaskBaseHandler {

	private static final String TAG = "BindMobileNoCodeGnHttpTaskHandler";
	private static final String BIND_MOBILE_SUCESS_BROADCAST_ACTION = "com.obtatec.bindMobileSucess";

	public BindMobileNoCodeGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public int getSuccessCode() {
		return 401;
	}

	private void bindChangeMobileBroadCast(BindMobileNoCodeHttpParVo paramVo) {
		Intent intent = new Intent();
		intent.setAction(BIND_MOBILE_SUCESS_BROADCAST_ACTION);
		intent.putExtra("tn", paramVo.getTn());
		intent.putExtra("u", GNAccountSDKApplication.getInstance().getUser_id());
		GNAccountSDKApplication.getInstance().getContext()
				.sendBroadcast(intent);
	}

	@Override
	public void handleResponseSuccess() throws Throwable, Exception {
		super.handleResponseSuccess();

		BindMobileNoCodeHttpParVo paramVo = (BindMobileNoCodeHttpParVo) httpParVo;
		StaticsAssistant.getInstance().submitBindPhoneResult(paramVo.getTn());

		bindChangeMobileBroadCast(paramVo);

		// Cache errors are caught and only printed, so the statistics report and the broadcast
		// already sent stand even if caching fails.
		try {
			UserCacheInfo.getInstance().setTn(paramVo.getTn());
			UserCacheInfo.getInstance().setPt(paramVo.getPt());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getFailCode() {
		return 400;
	}
}
