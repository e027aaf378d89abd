/*
 * Posts the vty value to the refresh URL and returns the raw response map.
 */
package com.obtatec.account.register.manualregiste.business.httprequest;

import com.obtatec.account.register.manualregiste.vo.commandvo.BaseCommandVo;
import com.obtatec.account.register.manualregiste.vo.commandvo.RefreshGvcVo;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.util.Map;

public class RefreshGvcRequest extends BaseRequest {
	private RefreshGvcVo vo;
	public RefreshGvcRequest(BaseCommandVo vo) {
		this.vo = (RefreshGvcVo)vo;
	}
	
	@Override
	public Map<String, String> executeRequest() {
		// Builds the one-field JSON body by string concatenation instead of through JackonUtil,
		// inserting the vty text as is. This request sends no User-Agent header and names no Date
		// entry.
		String content = "{\"vty\":\""+vo.getVty()+"\"}";
		Map<String, String> response = mRequest.sendPostRequeset(
				AccountConstants.URL.REFRESH_GVC_URL, "utf-8", content,
				null, new String[] {});
		return response;
	}
}
