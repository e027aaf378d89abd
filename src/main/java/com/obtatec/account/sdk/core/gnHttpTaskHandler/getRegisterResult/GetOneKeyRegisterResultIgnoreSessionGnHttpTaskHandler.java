/*
 * One-key variant with the SMS branch turned off, so excute always clears the session and polls.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.getRegisterResult;

import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

public class GetOneKeyRegisterResultIgnoreSessionGnHttpTaskHandler extends GetOneKeyRegisterResultGnHttpTaskHandler{

	public GetOneKeyRegisterResultIgnoreSessionGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	protected boolean isAllowSendSms() {
		return false;
	}
	
}
