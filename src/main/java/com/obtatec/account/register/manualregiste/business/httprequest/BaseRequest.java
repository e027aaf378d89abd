/*
 * Runs one account HTTP call and, when the server replies with error code 1050 or 1051 in an "r"
 * field, corrects the stored client clock offset from the reply's Date value and runs the call
 * again. Subclasses supply only executeRequest, which builds and posts the body. execute wraps it,
 * passes the result through excuteAgainIfTimesIsWrong, and turns any thrown exception into a null
 * result. The retry calls execute recursively, so the retried reply goes through the same check.
 * The retryCount field caps the extra runs at two for the whole life of the instance.
 */
package com.obtatec.account.register.manualregiste.business.httprequest;

import android.text.TextUtils;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.HttpRequest;
import com.obtatec.account.sdk.core.PreferenceKeys;
import com.obtatec.account.sdk.core.utils.HttpUtil;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Date;
import java.util.Map;

import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONObject;

public abstract class BaseRequest {
	protected HttpRequest mRequest;
	/**
	 * Counts clock-correction retries. Nothing here resets it, so a reused request object gets at
	 * most two retries in total.
	 */
	protected int retryCount;
	
	public BaseRequest(){
		mRequest= new HttpRequest();
	}

	protected abstract Map<String, String> executeRequest();

	public Map<String, String> execute() {
		Map<String, String> response;
		try {
			response = executeRequest();
			response = excuteAgainIfTimesIsWrong(response);
		
		} catch (Exception e) {
			e.printStackTrace();
			// A null return means the call threw; BaseHttpTask.responseIsOk treats a null map as a
			// failed response.
			return null;
		}
		return response;
	}
	
	protected void setUAHeader(Map<String, String> headerParams) {
		try {
			String mUAString = GNAccountSDKApplication.getInstance().getUAInfo();
			// An empty or missing UA string leaves the header map unchanged, and any exception is
			// only logged, so the request still goes out without the header.
			if(!TextUtils.isEmpty(mUAString)){
				headerParams.put("User-Agent", mUAString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(getTag(), "setUAHeader() e="+e);
		}
	}
	
	/**
	 * Returns an empty tag unless overridden; none of the request classes here override it, so
	 * setUAHeader logs with an empty tag.
	 */
	protected String getTag() {
		return "";
	}

	protected String getVer() {
		String ver = "";
		try {
			ver = GNAccountSDKApplication.getInstance().getVer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ver;
	}

	protected String getSdid() {
		String sdid = "";
		try {
			sdid = GNAccountSDKApplication.getInstance().getEncryptedImei();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdid;
	}

	//adjustTime实现校正客户端时间
		protected void adjustTime(String dateStr) throws Exception{
			// dateStr is the HTTP Date header text. A parse failure throws to the caller, whose
			// catch then returns the response unchanged.
			Date serverTimeDate = DateUtils.parseDate(dateStr);
			long serverTime = serverTimeDate.getTime() / 1000;
			long phoneTime = System.currentTimeMillis() / 1000;
			// Offset in whole seconds, positive when the server is ahead: server 1,000,010 s and
			// phone 1,000,000 s store 10.
			long timeDifference = serverTime - phoneTime;
			PreferenceKeys.setTimeDiff(timeDifference);
		}
		
		protected Map<String, String> excuteAgainIfTimesIsWrong(Map<String, String> response){
			try{
				if (!HttpUtil.responseIsEmpty(response)
						&& !HttpUtil.ContentTypeIsWrong(response.get("content"))
						&& HttpUtil.HasR(response.get("content"), "r")) {
					JSONObject mJSONObject = new JSONObject(response.get("content"));
					int code = HttpUtil.getErrorCode(mJSONObject);
					// Both codes take the same path: store the new clock offset first, then run
					// the request again while fewer than two retries have been used.
					if(code == 1050){
						String serverTimeStr = response.get("Date");
						adjustTime(serverTimeStr);
						if(retryCount<2){
							retryCount++;
							// Recursion: the retried reply passes through this method again inside
							// execute. Starting from a count of 0, a chain of 1050 replies runs
							// the request three times in all and returns the third reply.
							response = execute();
						}
						
					}else if (code == 1051) {
						String serverTimeStr = response.get("Date");
						adjustTime(serverTimeStr);
						if(retryCount<2){
							retryCount++;
							response = execute();
						}
					}			
				}
			}catch(Exception e){
				// A JSON or date parse failure is logged, and the response held so far is
				// returned.
				LogUtil.e(e);
			}
			return response;
		}
}
