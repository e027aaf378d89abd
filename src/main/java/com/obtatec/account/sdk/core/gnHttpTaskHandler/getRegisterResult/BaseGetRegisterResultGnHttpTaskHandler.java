/*
 * Polls the server for the result of an SMS-based registration and, on success, stores the new
 * account and fills the result bundle. excute marks the service as registering. It then either
 * starts a subclass's SMS-info request or clears the session and runs the base request flow.
 * Polling waits 5 s, then repeats the request every 7 s for about 70 s while the server answers
 * 1103. Subclasses supply the password, the SMS request and the session check.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.getRegisterResult;

import android.os.Bundle;
import android.text.TextUtils;

import com.obtatec.account.AccountService;
import com.obtatec.account.sdk.core.CurrentLoginAccount;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.manager.SessonManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.PassKeyUtil;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseGetRegisterResultGnHttpTaskHandler extends GnHttpTaskBaseHandler {

    private static final String TAG = "BaseGetRegisterResultGnHttpTaskHandler";
    private static final int ROLL_POLING_TIME = 70000;  //轮询超时的时间
    private static final int FIVE_SECOND = 5000;  //等待5秒后开始轮询
    private static final int SEVEN_SECOND = 7000;  //轮询的时间间隔
    
	public BaseGetRegisterResultGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	/**
	 * Sets the registering flag only when a service exists and is not already registering, so a
	 * repeat call changes nothing; a guide source also moves the service to the foreground.
	 */
	private void prepare(){
        if(null != AccountService.getsInstance() && !AccountService.isRegistering()){
        	AccountService.setRegisteringTrue();
            if(commondVo.getHttpTaskCommondAssistInfo().getSource().equals("guide")){
            	AccountService.getsInstance().setRegistingForeground();
            }
        }
    }

	@Override
	protected void end() {
		super.end();
		if(AccountService.getsInstance()!=null){
			AccountService.setRegisteringFalse();
			AccountService.getsInstance().stopForeground();
		}
	}

	@Override
	public void handleResponseSuccess() throws Exception, Throwable {
		super.handleResponseSuccess();
		// A reply without a user id is handled as empty and nothing is stored.
		if(mResponseJSONObject == null || !mResponseJSONObject.has("u")){
			handleResponseIsEmpty();
			return ;
		}
			
		BaseHttpParVo baseHttpParVo = commondVo.getHttpParVo();
		String pt = getPtWhenSuccess();
        String uid = mResponseJSONObject.getString("u");
		// Host requests save the account locally; if the username is still empty after saving, the
		// state is reset and the reply is handled as empty, so no broadcast is sent.
		if(baseHttpParVo.isHost()){
            CommonUtils.initStatus();
        	GNAccountSDKApplication.getInstance().setPassword(pt);
        	CommonUtils.saveAccount(baseHttpParVo.isHost(), mResponseJSONObject.getString("u"), CommonUtils.getTnFromResponseJSONObject(mResponseJSONObject), pt);
        	GNAccountSDKApplication.getSp().edit().putString("accountType", "gionee").commit();
            ResponseUtil.saveResponseInfo(baseHttpParVo.isHost(), commondVo.getHttpParVo().getU(), mResponseContent, ResponseSourceTpye.GIONEE);
            if(TextUtils.isEmpty(GNAccountSDKApplication.getInstance().getUsername())){
                CommonUtils.initStatus();
                handleResponseIsEmpty();
                return;
            }
        	GNAccountSDKApplication.getInstance().setmCurrentLoginAccount(CurrentLoginAccount.GIONEE);
    		ResponseUtil.ajustTime(responseMap);
    		ResponseUtil.contentResolverNotifyChange();
    		CommonUtils.sendLoginBroadcast();
            CommonUtils.setUserLevel(30);
        }

        // The bundle holds the password, user id, tn and a pass key built from the user id and the
        // plain form of pt; info returns pt and tn.
        Map<String, String> info = new HashMap<String, String>();
        mBundle.putString("password", pt);
        mBundle.putString("u", mResponseJSONObject.getString("u"));
        mBundle.putString("tn", CommonUtils.getTnFromResponseJSONObject(mResponseJSONObject));
        String pass_plain = Utils.createPassPlain(pt);
        String pass_key = Utils.createPassKey(uid, pass_plain);
        mBundle.putString("pk", pass_key);
        mBundle.putInt("notificationMessage", 0);
        info.put("pt", pt);
        info.put("tn", CommonUtils.getTnFromResponseJSONObject(mResponseJSONObject));
        setResult(info);
        CommonUtils.saveLoginExInfo(GNAccountSDKApplication.getSp());
	}

	abstract protected String getPtWhenSuccess();

	@Override
	public Object excute() {
		// prepare runs before the branch, so the flag is set on both paths. If SMS is allowed and
		// the subclass reports no session, only the SMS-info request for the chosen SIM's carrier
		// runs and null is returned.
		prepare();
		if(isAllowSendSms() && sessionIsNullAndNeedRegister()){
			int simId = commondVo.getHttpTaskCommondAssistInfo().getRegisterSimId();
            String carrier = CommonUtils.getCarrier(simId);
            getSMSInfo(carrier, simId);
            return null;
		}else{
			SessonManager.clearSesson();
			return super.excute();
		}
	}
	
	abstract boolean sessionIsNullAndNeedRegister();


	abstract protected boolean isNeedAutoRegisterAgainIfFail();

	abstract protected void getSMSInfo(String carrier,int simId);

	protected boolean isAllowSendSms(){
		return false;
	};
	
	@Override
	protected Map<String, String> excuteHttpRequest() throws Exception, Throwable {
		try {//等5s开始轮询，避免短信未上传服务器
			Thread.sleep(FIVE_SECOND);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		//轮询，当所有短信都没上传到服务器时，轮询getRegisterResult接口；每7s一次，轮询70s
		long t0 = System.currentTimeMillis();//首次获取时间
		// Example with 1 s requests: each sleep is 7000 minus the request time, so requests start
		// at 0, 7, … 70 s. The request at 70 s ends at 71 s, past the 70000 ms limit, so 11
		// requests run. A request of 7 s or more gets no sleep.
		while(true){
			long t1 = System.currentTimeMillis();//上次获取时间
			Map<String, String> responseMap = super.excuteHttpRequest();//得到最新返回结果
			long t2 = System.currentTimeMillis();//本次获取时间
			LogUtil.i(TAG, "t0="+t0+",t1="+t1+",t2="+t2);
			if(!isSmsNoSuccessed(responseMap)|| ROLL_POLING_TIME<(t2-t0)){//如果短信上传成功或者超过70s，则退出轮询
				return responseMap;
			}
			if(SEVEN_SECOND>=(t2-t1)){//如果两次轮询间隔不超过7s，则等够7s后再次轮询
				try {
					Thread.sleep(SEVEN_SECOND-(t2-t1));
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					return responseMap;
				}
			}
		}
	}

	/**
	 * True, meaning poll again, when the map is null (session cleared) or the content parses with
	 * r equal to 1103. Any other content clears the session and gives false. A map without content
	 * gives false without clearing.
	 */
	private boolean isSmsNoSuccessed(Map<String, String> responseMap) {
		boolean isNeedRoolPooling = true;//表示是否需要继续轮询；没有返回结果或没有一条短信上传成功时为true
		if(null == responseMap){
			SessonManager.clearSesson();
		}else{
			if(responseMap.containsKey("content")){
				String responseContent = responseMap.get("content");
				try {
					JSONObject smsRegisterResultJSONObject = new JSONObject(responseContent);
					if(smsRegisterResultJSONObject.has("r")){//如果短信没有上传成功，会返回 1103 ；可能介于短信正在上传的状态，应该接着轮询
						if(smsRegisterResultJSONObject.getString("r").equals("1103")){
							return isNeedRoolPooling;
						}else{
							SessonManager.clearSesson();
						}
					}else{
						SessonManager.clearSesson();
					}
				} catch (Exception e) {
					SessonManager.clearSesson();
					e.printStackTrace();
				}			
			}
			isNeedRoolPooling = false;
		}
		return isNeedRoolPooling;
	}
	

	@Override
	protected void doSomeThingWhenHasR(int r, Bundle b,  String responseContent) {
		super.doSomeThingWhenHasR(r, b, responseContent);
	}

	@Override
	protected void handleERROR_1100() {
		super.handleERROR_1100();
		try {
			CommonUtils.saveOldUserName2SpFromServer(mResponseJSONObject);
		} catch (Exception e) {
			LogUtil.e(e);
		}
		String tn = null;
		String u = null;
		String pk = null;
		try {
            if(mResponseJSONObject.has("tn")){
                tn = CommonUtils.getTnFromResponseJSONObject(mResponseJSONObject);
            }
            if(mResponseJSONObject.has("u")){
                u = mResponseJSONObject.getString("u");
            }
			if(mResponseJSONObject.has("pk")){
				pk = mResponseJSONObject.getString("pk");
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
        mBundle.putString("tn", tn);
        mBundle.putString("u", u);
		mBundle.putString("pk", pk == null? "" : PassKeyUtil.encodePasskey(pk));
	}

	@Override
	public int getSuccessCode() {
		return 100;
	}

	@Override
	public int getFailCode() {
		return 0;
	}
}
