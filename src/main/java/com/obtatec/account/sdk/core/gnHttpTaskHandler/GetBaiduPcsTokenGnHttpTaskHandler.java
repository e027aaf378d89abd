/*
 * Fetches the Baidu PCS token information and returns the text of the response's field 2 as the
 * result. When the request carried no access token, that text is parsed as JSON and any
 * access_token in it is passed to CommonUtils.expansion. A reply code of 1011 logs the user out
 * and sets an unlogin status JSON as the result.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import android.os.Bundle;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetBaiduPcsTokenHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import org.json.JSONObject;

public class GetBaiduPcsTokenGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "BindMobileNoRefreshGnHttpTaskHandler";

	public GetBaiduPcsTokenGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		GetBaiduPcsTokenHttpParVo httpParaVo = (GetBaiduPcsTokenHttpParVo) httpParVo;
		String baiduPcsTokenInfo = mResponseJSONObject.getString("2");
		LogUtil.i(TAG, "baiduPcsTokenInfo received");
		if (TextUtils.isEmpty(httpParaVo.getAccess_token())) {
			// Throws JSONException if the field 2 text is not a JSON object, which ends
			// handleResponseSuccess before setResult runs.
			JSONObject baiduPcsTokenInfoObj = new JSONObject(baiduPcsTokenInfo);
			if (baiduPcsTokenInfoObj.has("access_token")) {
				String accessToken = baiduPcsTokenInfoObj.getString("access_token");
				CommonUtils.expansion(accessToken);	
			} else {
				LogUtil.i(TAG, "not has access_token");
			}
		}

		setResult(baiduPcsTokenInfo);
	}

	@Override
	protected void doSomeThingWhenHasR(int r, Bundle bundle, String responseContent) {
		LogUtil.i(TAG, "getBaiduPcsToken r=" + r);
		// Only 1011 is handled, and for other codes this method sets no result.
		switch (r) {
		case 1011:
			AccountUtil.logout();
			setResult("{\"status\":\"unlogin\"}");
			break;
		}
	}

	@Override
	public int getSuccessCode() {
		return -1;
	}

	@Override
	public int getFailCode() {
		return -1;
	}

}
