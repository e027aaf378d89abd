/*
 * Set-password registration variant. Unlike the one-key handler, it takes the password from the
 * request parameters rather than the reply. Its outcomes go to the set-password statistics.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.getRegisterResult;

import android.text.TextUtils;

import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.getSMSInfo.setPasswordGetSMSInfoGnHttpTaskHandler;
import com.obtatec.account.sdk.core.statics.StaticsAssistant;
import com.obtatec.account.sdk.core.vo.httpParVo.GetSetPasswordRegistResultHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.getSmsInfoParVo.SetPasswordGetSMSInfoHttpParVo;

public class GetSetPasswordRegistResultGnHttpTaskHandler extends BaseGetRegisterResultGnHttpTaskHandler{

	GetSetPasswordRegistResultHttpParVo vo = (GetSetPasswordRegistResultHttpParVo)httpParVo;
	
	public GetSetPasswordRegistResultGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	protected String getPtWhenSuccess() {
		GetSetPasswordRegistResultHttpParVo vo = (GetSetPasswordRegistResultHttpParVo)httpParVo;
		return vo.getPt();
	}

	@Override
	protected boolean isNeedAutoRegisterAgainIfFail() {
		GetSetPasswordRegistResultHttpParVo vo = (GetSetPasswordRegistResultHttpParVo)httpParVo;
		return vo.isNeedAutoRegisterAgainIfFail();
	}

	@Override
	protected void getSMSInfo(String carrier, int simId) {
		setPasswordGetSMSInfoGnHttpTaskHandler setPasswordGetSMSInfoGnHttpTaskHandler = new setPasswordGetSMSInfoGnHttpTaskHandler(new HttpTaskCommand(commondVo.getHttpTaskCommondAssistInfo().setCommondID(64), new SetPasswordGetSMSInfoHttpParVo(carrier)));
		setPasswordGetSMSInfoGnHttpTaskHandler.excute();
	}
	
	@Override
    public void handleResponseSuccess() throws Exception, Throwable {
		super.handleResponseSuccess();
		StaticsAssistant.getInstance().submitSetPasswordOneKeyRegisteResult(true, 0);
	}
	
	@Override
	protected void onResponsenNotSuccess(int r) {
		if(r != 1011 || !isNeedAutoRegisterAgainIfFail()){//"自动注册"的错误码为1011
			StaticsAssistant.getInstance().submitSetPasswordOneKeyRegisteResult(false, r);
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
