/*
 * One-key registration variant. It reads the password from the server reply, sends the host flag
 * with the SMS-info request and reports success or failure to the statistics helper.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.getRegisterResult;

import android.text.TextUtils;

import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.getSMSInfo.OneKeyGetSMSInfoGnHttpTaskHandler;
import com.obtatec.account.sdk.core.statics.StaticsAssistant;
import com.obtatec.account.sdk.core.vo.httpParVo.GetOneKeyRegisterResultHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.getSmsInfoParVo.OneKeyGetSMSInfoHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

public class GetOneKeyRegisterResultGnHttpTaskHandler extends BaseGetRegisterResultGnHttpTaskHandler{

	/**
	 * Cast from the inherited parameters during construction, after the super constructor has
	 * returned.
	 */
	GetOneKeyRegisterResultHttpParVo vo = (GetOneKeyRegisterResultHttpParVo)httpParVo;
	
	public GetOneKeyRegisterResultGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	protected String getPtWhenSuccess() {
		String pt = null;
		try {
			pt = mResponseJSONObject.getString("pt");
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return pt;
	}

	@Override
	protected boolean isNeedAutoRegisterAgainIfFail() {
		return vo.isNeedAutoRegisterAgainIfFail();
	}

	@Override
	protected void getSMSInfo(String carrier, int simId) {
		OneKeyGetSMSInfoHttpParVo oneKeyGetSMSInfoHttpParVo = new OneKeyGetSMSInfoHttpParVo(carrier);
		oneKeyGetSMSInfoHttpParVo.setHost(vo.isHost());
		OneKeyGetSMSInfoGnHttpTaskHandler oneKeyGetSMSInfoGnHttpTaskHandler = new OneKeyGetSMSInfoGnHttpTaskHandler(new HttpTaskCommand(commondVo.getHttpTaskCommondAssistInfo().setCommondID(64), oneKeyGetSMSInfoHttpParVo));
		oneKeyGetSMSInfoGnHttpTaskHandler.excute();
	}
	
	@Override
    public void handleResponseSuccess() throws Exception, Throwable {
		super.handleResponseSuccess();
		StaticsAssistant.getInstance().submitOneKeyRegisteResult(true, 0);
	}
	
	@Override
	protected void onResponsenNotSuccess(int r) {
		if(r != 1011 || !isNeedAutoRegisterAgainIfFail()){//"自动注册"的错误码为1011
			StaticsAssistant.getInstance().submitOneKeyRegisteResult(false, r);
		}
	}

	@Override
	boolean sessionIsNullAndNeedRegister() {
		return TextUtils.isEmpty(vo.getS()) && vo.isNeedAutoRegisterAgainIfFail();
	}

	@Override
	protected boolean isAllowSendSms() {
		return true;
	}
	
}
