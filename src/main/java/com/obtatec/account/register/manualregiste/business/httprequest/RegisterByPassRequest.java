/*
 * Sends the password registration step. It copies only the s value and the password passed through
 * Utils.createPassPlain into a new RegisterByPassVo, serializes that, and posts it to the URL from
 * getURL.
 */
package com.obtatec.account.register.manualregiste.business.httprequest;

import com.obtatec.account.register.manualregiste.vo.commandvo.BaseCommandVo;
import com.obtatec.account.register.manualregiste.vo.commandvo.RegisterByPassVo;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.utils.JackonUtil;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterByPassRequest extends BaseRequest {
	private static final String TAG = "RegisterByPassRequest";
	private RegisterByPassVo vo;

	public RegisterByPassRequest(BaseCommandVo vo) {
		this.vo = (RegisterByPassVo)vo;
	}

	@Override
	public Map<String, String> executeRequest() {
		LogUtil.i(TAG, "start");
		Map<String, String> mHeaderParams = new HashMap<String, String>();
		setUAHeader(mHeaderParams);
		// Serializing a fresh object keeps the caller's other fields out of the body and leaves
		// the caller's p unchanged; RegisterByPassTask later reads that p.
		RegisterByPassVo registerByPassVo = new RegisterByPassVo();
		String pass_plain = Utils.createPassPlain(vo.getP());
		registerByPassVo.setS(vo.getS());
		registerByPassVo.setP(pass_plain);
		String content = JackonUtil.serialize(registerByPassVo);
		Map<String, String> response = mRequest.sendPostRequeset(
				getURL(), "utf-8", content,
				mHeaderParams, new String[] { "Date" });
		return response;
	}
	
	/**
	 * Subclasses can override this to post the same body to another endpoint.
	 */
	protected String getURL(){
		return AccountConstants.URL.REGISTER_BY_PASS;
	}
}
