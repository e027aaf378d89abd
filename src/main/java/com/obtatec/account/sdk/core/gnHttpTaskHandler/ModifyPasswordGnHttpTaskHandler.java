/*
 * After a successful password change, saves the new password for the current account when the
 * request is marked as host. It then puts a success message in the bundle and submits the
 * change-password statistic. The account name passed to the save is the username, or the email
 * when the username is null.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import android.os.Bundle;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.statics.StaticsAssistant;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.ModifyPasswordHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

public class ModifyPasswordGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "ModifyPasswordGnHttpTaskHandler";

	public ModifyPasswordGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Exception, Throwable {
		super.handleResponseSuccess();
		// Any exception in the save or message step replaces the bundle info with unknown-error
		// info instead of the success text.
		try {
			ModifyPasswordHttpParVo vo = (ModifyPasswordHttpParVo)httpParVo;
			if(vo.isHost()){
				CommonUtils.saveAccount(vo.isHost(),
						GNAccountSDKApplication.getInstance().getUser_id(),
						GNAccountSDKApplication.getInstance().getUsername() == null ? GNAccountSDKApplication
								.getInstance().getEmail()
								: GNAccountSDKApplication.getInstance().getUsername(),
						vo.getNewPt());
			}
			
			putInfo2BundleWhenmodifyPasswordSuccess(mBundle);
			LogUtil.i(TAG, "modifyPassword SUCCESS");
		} catch (Exception e) {
			CommonUtils.putUnkownErrorInfo2Bundle(mBundle);
			e.printStackTrace();
		}

		// Outside the try, so the statistic is submitted even when the save step failed.
		StaticsAssistant.getInstance().submitChangePasswordResult();
	}

	/**
	 * Protected, so a subclass can put a different success message under "info".
	 */
	protected void putInfo2BundleWhenmodifyPasswordSuccess(Bundle b) {
		b.putString("info", GNAccountSDKApplication.getInstance().getContext()
				.getString(R.string.password_motify_success));
	};

	@Override
	public int getSuccessCode() {
		return 140;
	}

	@Override
	public int getFailCode() {
		return 40;
	}
}
