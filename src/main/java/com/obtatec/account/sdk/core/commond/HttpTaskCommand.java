/*
 * Wraps an HTTP request's parameters and the caller's routing info into a serializable command,
 * then runs it by putting itself into an Intent and starting AccountService. If starting the
 * service throws, the error goes back to the caller's Handler instead, under the same key an HTTP
 * failure uses, so the caller's callback still runs.
 */
package com.obtatec.account.sdk.core.commond;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obtatec.account.AccountService;
import com.obtatec.account.sdk.core.Assist.HttpTaskCommandAssistInfo;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.constants.StringConstants;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.io.Serializable;

public class HttpTaskCommand implements Serializable{
    private static final long serialVersionUID = -595195312064649657L;
    private BaseHttpParVo httpParVo;
    private HttpTaskCommandAssistInfo httpTaskCommondAssistInfo;
    
    public HttpTaskCommand(HttpTaskCommandAssistInfo httpTaskCommondAssistInfo, BaseHttpParVo mHttpParVo) {
        super();
        this.httpTaskCommondAssistInfo = httpTaskCommondAssistInfo;
        this.httpParVo = mHttpParVo;
    }

    public void excute() {
    	try {
    		Intent intent = new Intent(GNAccountSDKApplication.getInstance().getContext(),AccountService.class);
    		// The Serializable overload of putExtra is used, so the command and the objects its
    		// two fields reference travel with the intent under COMMOND_VO.
    		intent.putExtra(StringConstants.COMMOND_VO, this);
    		GNAccountSDKApplication.getInstance().getContext().startService(intent);
    	} catch(Exception e) {// 出现这个异常,和http返回的错误一样的处理
    		LogUtil.e(e);
    		Message msg = new Message();
    		Bundle b = new Bundle();
    	    // The assist info must be set and a Handler registered under its activity name for the
    	    // error to reach anyone.
    	    Handler handler = HandlerManager.getHandler(httpTaskCommondAssistInfo.getActivityName());
    	    // ERROR's value is "r", the same as R, so the caller reads 9999 from the same Bundle
    	    // key as a normal result code.
    	    b.putInt(StringConstants.ERROR, 9999);// 未知错误返回给调用者,这样调用者就能在回调方法中继续处理
			msg.setData(b);
			handler.sendMessage(msg);
    	}
    }
    
    public BaseHttpParVo getHttpParVo() {
        return httpParVo;
    }

    public HttpTaskCommandAssistInfo getHttpTaskCommondAssistInfo() {
        return httpTaskCommondAssistInfo;
    }

    public void setHttpTaskCommondAssistInfo(HttpTaskCommandAssistInfo httpTaskCommondAssistInfo) {
        this.httpTaskCommondAssistInfo = httpTaskCommondAssistInfo;
    }
}
