/*
 * Posts the serialized SendSmsForRegisterVo to the register SMS endpoint with the User-Agent
 * header and returns the raw response map for BaseRequest's clock check and retry.
 */
package com.obtatec.account.register.manualregiste.business.httprequest;

import com.obtatec.account.register.manualregiste.vo.commandvo.BaseCommandVo;
import com.obtatec.account.register.manualregiste.vo.commandvo.SendSmsForRegisterVo;
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.utils.JackonUtil;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class GetSmsForRegisterRequest extends BaseRequest{
	private static final String TAG = "SendSmsForRegisterRequest";
	private SendSmsForRegisterVo mVo;
	
	public GetSmsForRegisterRequest(BaseCommandVo vo) {
		// Throws ClassCastException unless the command object is a SendSmsForRegisterVo.
		mVo = (SendSmsForRegisterVo)vo;
	}

	@Override
	public Map<String, String> executeRequest() {
		LogUtil.i(TAG, "start");
		Map<String, String> mHeaderParams = new HashMap<String, String>();
		setUAHeader(mHeaderParams);
		// Clears the activity name on the command object before serializing. BaseHttpTask.init
		// copies the name before it builds the request, so result delivery still uses the original
		// name.
		mVo.satActivityName(null);
		String content = JackonUtil.serialize(mVo);
		Map<String, String> response = mRequest.sendPostRequeset(AccountConstants.URL.GET_SMS_FOR_REGISTER, "utf-8", content, mHeaderParams, new String[]{"Date"});
		return response;
	}	
}
