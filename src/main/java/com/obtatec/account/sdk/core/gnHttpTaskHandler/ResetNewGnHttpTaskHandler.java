/*
 * After a successful password reset, updates the stored password only when the reset targets the
 * account that is logged in. Either way it then submits the reset-password statistic. The task's
 * codes are 310 for success and 311 for failure.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.statics.StaticsAssistant;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.vo.httpParVo.ResetNewHttpParVo;

public class ResetNewGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "ResetNewGnHttpTaskHandler";
	
	public ResetNewGnHttpTaskHandler(HttpTaskCommand commondVo){
		super(commondVo);
	}
	
	public int getSuccessCode() {
		return 310;
	}
	
	public int getFailCode(){
		return 311;
	}

	@Override
	public void handleResponseSuccess() throws Throwable, Exception {
		super.handleResponseSuccess();
		ResetNewHttpParVo vo = (ResetNewHttpParVo)httpParVo;
		// The stored password is saved only when the user is logged in and the request's tn equals
		// the current account name (the username, or the email when the username is null). A reset
		// for any other account leaves the stored data untouched.
		if(GNAccountSDKApplication.getInstance().isLogined() && vo.getTn().equals(GNAccountSDKApplication.getInstance().getUsername() == null
				? GNAccountSDKApplication.getInstance().getEmail()
				: GNAccountSDKApplication.getInstance().getUsername())){
			CommonUtils.saveAccount(vo.isHost(),
					GNAccountSDKApplication.getInstance().getUser_id(),
					GNAccountSDKApplication.getInstance().getUsername() == null ? GNAccountSDKApplication
							.getInstance().getEmail()
							: GNAccountSDKApplication.getInstance().getUsername(),
					vo.getPt());
		}
		
		StaticsAssistant.getInstance().submitResetPasswordResult();
	}
}
