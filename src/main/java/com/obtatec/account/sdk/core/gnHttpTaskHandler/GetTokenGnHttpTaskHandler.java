/*
 * Turns a get-token response into the JSON string returned as this task's result, and reports the
 * player to statistics around the request. excute() looks up the last player stored for the
 * request's app id and reports a login start before the base request runs. On success,
 * handleResponseSuccess builds the result from "as" and the optional "ul" field, then reports the
 * same player as logged in. When the response carries a result code r instead, doSomeThingWhenHasR
 * turns r into a status JSON result.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import android.os.Bundle;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.manager.StatisticsManager;
import com.obtatec.account.sdk.core.statics.StaticsAssistant;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetTokenHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

public class GetTokenGnHttpTaskHandler extends GnHttpTaskBaseHandler {

    private static final String TAG = "GetAccessTokenGnHttpTaskHandler";
    /**
     * Result string written by both the success path and the r-code path, and always handed to
     * setResult just after being built.
     */
    String token;

   public GetTokenGnHttpTaskHandler(HttpTaskCommand commondVo){
	   
	   super(commondVo);
	   
   }
	
   
   
   @Override
public void handleResponseSuccess() throws Throwable {
	super.handleResponseSuccess();
	// "as" is spliced into the result with no added quotes, while "ul" is wrapped in quotes; with
	// ul 30 the result reads {"as":<as>,"ul":"30"}, and without ul it reads {"as":<as>}.
	String as = mResponseJSONObject.getString("as");
	String userLevel ;
	   if (mResponseJSONObject.has("ul")) {
		userLevel=mResponseJSONObject.getString("ul");
		 token = "{\"as\":" + as +",\"ul\":\""+userLevel+"\"}";
	}else {
		token = "{\"as\":"+as+"}";
	}
	// The bundle gets the bare "as" value under "token", not the wrapped result string.
	mBundle.putString("token", as);
	   setResult(token);
	   StaticsAssistant.getInstance().submitGetTokenResult();
	   // The statistics lookup sits in its own try, so a failing cast or database read is only
	   // logged and the result already set stands.
	   try {
		   GetTokenHttpParVo tokenVo = (GetTokenHttpParVo)this.commondVo.getHttpParVo();
		   String appid = tokenVo.getA();
		   PlayerInfoRowEntity user = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(appid);
		   StatisticsManager.getInstance().loginPlayerInfo(user);
	} catch (Exception e) {
		LogUtil.e(e);
	}
}



/**
 * 1011 logs out the user id taken from the request and gives {"status":"unlogin","reason":"1011"}.
 * 1012 gives reason error_1012. Any other code, for example 1020, gives
 * {"status":"login","reason":"error_1020"}.
 */
protected void doSomeThingWhenHasR(int r,Bundle bundle,String responseContent){
	   switch (r) {
	   case 1011:
		  GetTokenHttpParVo tokenVo = (GetTokenHttpParVo)this.commondVo.getHttpParVo();
		  String uid = tokenVo.getUserId();
		   AccountUtil.logout(uid);
		   token = "{\"status\":\"unlogin\",\"reason\":\""+r+"\"}";
		   break;
	   case 1012:
		   LogUtil.i("GetAccessTokenGnHttpTaskHandler", "应用不存在（app-id不正确）");
		   token = "{\"status\":\"login\",\"reason\":\"error_1012\"}";
		   break;

	   default:
		   token = "{\"status\":\"login\",\"reason\":\"error_"+r+"\"}";
		   break;
	   }
	   setResult(token);
}

@Override
public int getSuccessCode() {
	return 120;
}

@Override
public int getFailCode() {
	return 20;
}

@Override
public Object excute() {
	GetTokenHttpParVo tokenVo = (GetTokenHttpParVo)this.commondVo.getHttpParVo();
	   String appid = tokenVo.getA();
	   PlayerInfoRowEntity user = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(appid);
	   StatisticsManager.getInstance().loginPlayerBegin(user);
	return super.excute();
}

}
