/*
 * Handles the send-SMS-for-register reply. A success copies the server's s value into the result
 * bundle and sends code 2000; a failure sends 2001.
 */
package com.obtatec.account.register.manualregiste.business.httptask;

import com.obtatec.account.sdk.utils.LogUtil;

import org.json.JSONObject;

public class GetSmsForRegisterTask extends BaseHttpTask{
	private static final String RESPONSE_INFO_VO= "response_info_vo";
	
	
	@Override
	protected void handleSuccess(JSONObject jsonObj) throws Throwable {
		try{
			// getString throws when s is absent; the catch logs it, and the bundle then lacks s.
			String s = jsonObj.getString("s");
			mB.putString("s", s!=null?s:"");
		}catch(Exception e){
			LogUtil.e("GetSmsForRegisterTask：没有s字段");
		}
	}
	
	@Override
	protected int getSuccessMsgCode() {
		return 2000;
	}

	@Override
	protected int getFailMsgCode() {
		return 2001;
	}

	@Override
	protected void handleHasRResponse(JSONObject content) throws Throwable {
	}
}
