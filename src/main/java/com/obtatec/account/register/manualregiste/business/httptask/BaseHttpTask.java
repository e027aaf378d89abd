/*
 * Drives one registration step end to end and posts the outcome to a UI Handler as a Message.
 * execute first calls init, which reads the command object from the intent's "info_vo" extra and
 * presets the message to the failure code. Then the request chosen by the command's task id runs,
 * and an optional second request runs only if the first succeeded. handleResponse then classifies
 * the chosen reply. Subclasses supply the success and failure codes and what to copy into the
 * bundle mB; the other hooks are empty here. Results go to the Handler registered for the
 * command's activity name, or are stored as its last message if none is registered.
 */
package com.obtatec.account.register.manualregiste.business.httptask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.obtatec.account.register.manualregiste.factory.GSPHttpRequestFactory;
import com.obtatec.account.register.manualregiste.vo.commandvo.BaseCommandVo;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.utils.HttpUtil;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpTask {
	protected long mStartTime;
	/**
	 * Replies of the first and optional second request; getResponse prefers the second when it is
	 * non-null.
	 */
	protected Map<String, String> mResponse1;
	protected Map<String, String> mResponse2;
	protected Map<String, String> mEffectiveResponse;
	protected Bundle mB;
	protected Message msg;
	protected String activityName;
	protected BaseCommandVo mVo;
	/**
	 * Checked once, after both requests and sleep have finished. Cancelling stops only delivery of
	 * the result, not the network calls.
	 */
	private boolean cancel = false;
	
	protected abstract int getSuccessMsgCode();

	protected abstract int getFailMsgCode();

	protected abstract void handleSuccess(JSONObject content) throws Throwable;

	protected abstract void handleHasRResponse(JSONObject content) throws Throwable;

	public void execute( Intent intent) throws Throwable{
		init(intent);
		mStartTime = SystemClock.elapsedRealtime();
		mResponse1 = GSPHttpRequestFactory.getBaseRequest(mVo.gatTaskID(), mVo).execute();
 		if(needExcuteNextHttpRequest() && responseIsOk(mResponse1)){
			mResponse2 = excuteNextHttpRequest();
		}
		sleep();
		if(cancel){
			LogUtil.e("task is cancel");
		}else{
			handleResponse();
		}
	}
	
	protected boolean responseIsOk(Map<String, String> response){
		boolean ok;
		if(response == null){
			ok = false;
		}else{
			String content = response.get("content");
			// OK means a non-empty reply whose content passes the content-type check and has no
			// "r" key, because an "r" key carries a server error code.
			ok = !HttpUtil.responseIsEmpty(response) && content !=null && !HttpUtil.ContentTypeIsWrong(response.get("content")) && !HttpUtil.HasR(content,"r");
		}
		return ok;
	}

	/**
	 * 如果请求不需要分前后两步,则不要重写此方法 eg:GetSmsForRegisterTask
	 */
	protected boolean needExcuteNextHttpRequest() {
		return false;
	}

	/**
	 * 如果请求不需要分前后两步,则不要重写此方法 eg:GetSmsForRegisterTask
	 */
	protected Map<String, String> excuteNextHttpRequest() {
		return null;
	}
	
	public void cancel(){
		cancel = true;
	}

	protected void init(Intent intent)  {
		// If the extra is missing, mVo is null and the next line throws NullPointerException out
		// of execute.
		mVo = (BaseCommandVo)intent.getSerializableExtra("info_vo");
		activityName = mVo.gatActivityName();
		msg = new Message();
		// The failure code is the default; only the success branch of handleResponse and the
		// setMsgWhat hook change it.
		msg.what = getFailMsgCode();
		mB = new Bundle();
		putTaskIntoContain();
	}
	
	protected void putTaskIntoContain() {
	}

	protected void handleResponse() throws JSONException, Throwable {
		mEffectiveResponse = getResponse();
		String responseStr = null;
		try{
			responseStr = mEffectiveResponse.get("content");
		}catch(Exception e){
			LogUtil.e(e);
		}
		if (HttpUtil.responseIsEmpty(mEffectiveResponse) || responseStr==null) {
			// 9998 is the local code for an empty reply or one whose content fails the
			// content-type check. It is stored under the same "r" key as server codes, so
			// receivers read one field.
			mB.putInt("r", 9998);
			onResponseNotSuccess(9998);
		} else if (HttpUtil.ContentTypeIsWrong(mEffectiveResponse.get("content"))) {
			mB.putInt("r", 9998);
			onResponseNotSuccess(9998);
			
		}else if(HttpUtil.HasR(responseStr, "r")){
			JSONObject content = new JSONObject(mEffectiveResponse.get("content"));
			int responseNo = HttpUtil.getErrorCode(content);
			mB.putInt("r", responseNo);
			// The subclass sees the error JSON before onResponseNotSuccess receives the same code.
			handleHasRResponse(content);
			onResponseNotSuccess(responseNo);
		}else {
			msg.what = getSuccessMsgCode();
			try{
				JSONObject content = new JSONObject(mEffectiveResponse.get("content"));
				handleSuccess(content);
			}catch(Exception e){
				// A failure inside handleSuccess, such as a missing JSON field, is only logged.
				// The message keeps the success code with whatever the bundle holds so far.
				LogUtil.e(e);
			}
		}
		setMsgWhat(msg);
		setCommandID();
		// setData replaces any bundle a subclass set on msg earlier, so subclass results must go
		// into mB.
		msg.setData(mB);
		Handler mHandler = HandlerManager.getHandler(activityName);
	    if(mHandler != null){
	    	mHandler.sendMessage(msg);
	    }else{
	    	// With no registered Handler, the message is kept under activityName through
	    	// HandlerManager.setLastMessage instead of being sent.
	    	HandlerManager.setLastMessage(activityName, msg);
	    }
	}

	protected void onResponseNotSuccess(int r) {
		
	}

	protected Map<String, String> getResponse() {
		return mResponse2 != null ? mResponse2 : mResponse1;
	}
	
	protected void sleep() {
	}

	protected void setMsgWhat(Message msg) {
	}
	
	protected void setCommandID(){
	}

	protected boolean HasR(String content, String r_string) throws JSONException {
		// Throws JSONException when the content is not a JSON object.
		JSONObject jb = new JSONObject(content);
		return jb.has(r_string);
	}

}
