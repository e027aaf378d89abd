/*
 * Completes a change of the account's mobile number. On success it reports the switch from the
 * stored old username to the new number to the statistics helper. It then records the new number
 * through saveOldUsername, in the username preference and on the application instance, and
 * broadcasts it with the user id. The old username is read first, before any of these username
 * values are rewritten.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import android.content.Intent;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.statics.StaticsAssistant;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.vo.httpParVo.ChangeMobileNoCodeHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

public class ChangeMobileNoCodeGnHttpTaskHandler extends GnHttpTaskBaseHandler {

	private static final String TAG = "ChangeMobileNoCodeGnHttpTaskHandler";
	private static final String CHANGE_MOBILE_SUCESS_BROADCAST_ACTION = "com.obtatec.changeMobileSucess";
	private static final String NEW_PHONE_NUMBER = "newPhoneNumber";
	private static final String NEW_PHONE_UID = "newPhoneUid";

	public ChangeMobileNoCodeGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();

		ChangeMobileNoCodeHttpParVo paramVo = (ChangeMobileNoCodeHttpParVo) httpParVo;
		// Falls back to an empty string when no old username is stored.
		String oldUsername = GNAccountSDKApplication.getSp().getString("oldUsername", "");
		StaticsAssistant.getInstance().submitChangePhoneResult(oldUsername, paramVo.getTn());

		LogUtil.e("changeMobileNoCode success");

		CommonUtils.saveOldUsername(paramVo.getTn());
		// commit writes the username synchronously, so it is saved before the broadcast below goes
		// out.
		GNAccountSDKApplication.getSp().edit()
				.putString("username", paramVo.getTn()).commit();
		GNAccountSDKApplication.getInstance().setUsername(paramVo.getTn());
		sendChangeMobileBroadCast(paramVo);

	}

	/**
	 * 更换手机号码成功后，发送广播给上层监听
	 */
	private void sendChangeMobileBroadCast(ChangeMobileNoCodeHttpParVo paramVo) {
		Intent intent = new Intent();
		intent.setAction(CHANGE_MOBILE_SUCESS_BROADCAST_ACTION);
		intent.putExtra(NEW_PHONE_NUMBER, paramVo.getTn());
		intent.putExtra(NEW_PHONE_UID, GNAccountSDKApplication.getInstance().getUser_id());
		GNAccountSDKApplication.getInstance().getContext().sendBroadcast(intent);
	}

	@Override
	public int getSuccessCode() {
		return 401;
	}

	@Override
	public int getFailCode() {
		return 400;
	}
}
