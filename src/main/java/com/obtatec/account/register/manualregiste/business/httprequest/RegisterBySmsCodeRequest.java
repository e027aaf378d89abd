/*
 * Stamps the command object with the encrypted device id and the version, serializes it, and posts
 * it with the User-Agent header to the register-by-SMS-code URL.
 */
package com.obtatec.account.register.manualregiste.business.httprequest;

import com.obtatec.account.register.manualregiste.vo.commandvo.BaseCommandVo;
import com.obtatec.account.register.manualregiste.vo.commandvo.RegisterBySmsCodeVo;
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.utils.JackonUtil;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterBySmsCodeRequest extends BaseRequest{
	private static final String TAG = "RegisterBySmsCodeRequest";
	private RegisterBySmsCodeVo vo;
	
	public RegisterBySmsCodeRequest(BaseCommandVo vo) {
		this.vo = (RegisterBySmsCodeVo)vo;
	}
	
	@Override
	public Map<String, String> executeRequest() {
		LogUtil.i(TAG, TAG+" start");
		Map<String, String> mHeaderParams = new HashMap<String, String>();
		setUAHeader(mHeaderParams);
		// These setters change the caller's vo itself. If either lookup throws, getSdid or getVer
		// supplies an empty string instead.
		vo.setSdid(getSdid());
		vo.setVer(getVer());
		String content = JackonUtil.serialize(vo);
		// The Date name matches the key BaseRequest reads to correct the clock on code 1050 or
		// 1051.
		Map<String, String> response = mRequest.sendPostRequeset(AccountConstants.URL.REGISTER_BY_SMSCODE, "utf-8", content, mHeaderParams, new String[]{"Date"});
		return response;
	}

}
