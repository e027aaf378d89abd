/*
 * Serializes the whole RegisterByGvcVo as the body, posts it with the User-Agent header to the
 * register-by-gvc URL, and returns the raw response.
 */
package com.obtatec.account.register.manualregiste.business.httprequest;

import com.obtatec.account.register.manualregiste.vo.commandvo.BaseCommandVo;
import com.obtatec.account.register.manualregiste.vo.commandvo.RegisterByGvcVo;
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.utils.JackonUtil;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterByGvcRequest extends BaseRequest {
	private static final String TAG = "GspPreGvcRequest";
	RegisterByGvcVo mVo;
	public RegisterByGvcRequest(BaseCommandVo vo) {
		// The cast fails with ClassCastException for any other command object type.
		mVo = (RegisterByGvcVo)vo;
	}
	
	@Override
	public Map<String, String> executeRequest() {
		LogUtil.i(TAG, "start");
		Map<String, String> mHeaderParams = new HashMap<String, String>();
		setUAHeader(mHeaderParams);
		String content = JackonUtil.serialize(mVo);
		Map<String, String> response = mRequest.sendPostRequeset(
				AccountConstants.URL.REGISTER_BY_GVC_URL, "utf-8", content,
				mHeaderParams, new String[] { "Date" });
		return response;
	}
}
