/*
 * Turns account actions such as registration, login, password changes and phone changes into named
 * ZaltaViaAgent events through StaticsApiWrapper. The instance is created in a static initializer,
 * so getInstance never returns null and needs no locking. Lifecycle and init calls pass on the
 * caller's context, while every event method uses the SDK application's context instead. A
 * registration result becomes an event labelled "Y" on success, or "N" plus an error-type map on
 * failure. The other methods send a fixed event name, sometimes with a label or a map.
 */
package com.obtatec.account.sdk.core.statics;

import android.content.Context;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;

import java.util.HashMap;
import java.util.Map;

public class StaticsAssistant {
    
    public static final String[] VALUE_KEYS = 
        { "data_contact","data_sms", "data_calllog", "data_calendar","data_wifi"};
    
    private static StaticsAssistant mInstance; 
    
    private StaticsAssistant(){
    }
    
    static {
        mInstance = new StaticsAssistant(); 
    }
    
    public static StaticsAssistant getInstance(){
        return mInstance; 
    }

    public void submitOnResumeEvent(Context context) {
        StaticsApiWrapper.onResume(context); 
    }
    
    public void submitPauseEvent(Context context) {
        StaticsApiWrapper.onPause(context); 
    }

    /**
     * Calling this after events have been sent switches uploads off again until the next resume,
     * pause or event.
     */
    public void init(Context context){
        StaticsApiWrapper.init(context);
    }

    
    /**
     * Example: submitOneKeyRegisteResult(false, 3) sends event "一键注册" with label "N" and map
     * {错误类型=3}. With true it sends label "Y" and no map, and errorType is ignored.
     */
    public void submitOneKeyRegisteResult(boolean result, int errorType) {
        String resultStrategyName = result ? "Y" : "N";
        Map<String, Object> valueMap = new HashMap<String, Object>();
        if(!result){
            valueMap.put("错误类型", errorType);
        }
        
        if(result){
            StaticsApiWrapper.onEvent(
                  GNAccountSDKApplication.getInstance().getContext(), "一键注册", resultStrategyName);
        }else{
            StaticsApiWrapper.onEvent(
                    GNAccountSDKApplication.getInstance().getContext(), "一键注册", resultStrategyName, valueMap);
        }
        
  }
    
    /**
     * Same Y/N scheme as submitOneKeyRegisteResult, under the event for registration with a
     * password.
     */
    public void submitSetPasswordOneKeyRegisteResult(boolean result, int errorType) {
            String resultStrategyName = result ? "Y" : "N";
            Map<String, Object> valueMap = new HashMap<String, Object>();
            if(!result){
                valueMap.put("错误类型", errorType);
            }
            if(result){
                StaticsApiWrapper.onEvent(
                        GNAccountSDKApplication.getInstance().getContext(), "带密码注册", resultStrategyName);
            }else{
                StaticsApiWrapper.onEvent(
                        GNAccountSDKApplication.getInstance().getContext(), "带密码注册", resultStrategyName, valueMap);
            }
        
    }
    
    /**
     * Same Y/N scheme for registration by downlink SMS.
     */
    public void submitDownSMSRegisteResult(boolean result, int errorType) {
        String resultStrategyName = result ? "Y" : "N";
        Map<String, Object> valueMap = new HashMap<String, Object>();
        if(!result){
            valueMap.put("错误类型", errorType);
        }
        
        if(result){
            StaticsApiWrapper.onEvent(
                  GNAccountSDKApplication.getInstance().getContext(), "下行短信注册", resultStrategyName);
        }else{
            StaticsApiWrapper.onEvent(
                    GNAccountSDKApplication.getInstance().getContext(), "下行短信注册", resultStrategyName, valueMap);
        }
}
    
    public void submitResetPasswordResult() {
        StaticsApiWrapper.onEvent(
                 GNAccountSDKApplication.getInstance().getContext(), "重置密码"
               );
    }
    
    /**
     * Both numbers are put in the map even when null, and the label is null, which
     * StaticsApiWrapper forwards unchecked.
     */
    public void submitChangePhoneResult(String oldNumber, String newNumuber) {
        Map<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put("旧手机", oldNumber);
        valueMap.put("新手机", newNumuber);
        StaticsApiWrapper.onEvent(
                GNAccountSDKApplication.getInstance().getContext(), "更换手机号", null,valueMap
              );
   }
    
    /**
     * The caller entry is left out when appKey is null or empty, but interfaceName is always put,
     * even when null. Example: ("", "login") sends only the map {接口名=login}.
     */
    public void submitCallInterfaceResult(String appKey, String interfaceName) {
        Map<String, Object> valueMap = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(appKey)) {
            valueMap.put("调用者", appKey);
        }
        valueMap.put("接口名", interfaceName);
        StaticsApiWrapper.onEvent(GNAccountSDKApplication.getInstance().getContext(), "调用接口", null, valueMap);
    }
    
    /**
     * The phone number itself is sent as the label, not in a map.
     */
    public void submitBindPhoneResult(String phoneNumber) {
        StaticsApiWrapper.onEvent(
                 GNAccountSDKApplication.getInstance().getContext(), "绑定手机号",phoneNumber
               );
    }
    
    /**
     * From here down each call sends only a fixed event name in the application context, with no
     * label or map.
     */
    public void submitChangePasswordResult() {
        StaticsApiWrapper.onEvent(
                 GNAccountSDKApplication.getInstance().getContext(), "修改密码"
               );
    }
    
    public void submitSetPasswordProtectResult() {
        StaticsApiWrapper.onEvent(
                GNAccountSDKApplication.getInstance().getContext(), "密码保护"
               );
    }
    
    public void submitQQLoginResult() {
        StaticsApiWrapper.onEvent(
                GNAccountSDKApplication.getInstance().getContext(), "QQ登录"
               );
    }
    
    public void submitWeiBoLoginResult() {
        StaticsApiWrapper.onEvent(
                 GNAccountSDKApplication.getInstance().getContext(), "微博登陆"
               );
    }
    
    public void submitEmailLoginResult() {
        StaticsApiWrapper.onEvent(
                GNAccountSDKApplication.getInstance().getContext(), "Emal登录"
               );
    }
    
    public void submitPhoneLoginResult() {
        StaticsApiWrapper.onEvent(
                GNAccountSDKApplication.getInstance().getContext(), "手机号登录"
              );
    }

    public void submitGetTokenResult() {
        StaticsApiWrapper.onEvent(
                GNAccountSDKApplication.getInstance().getContext(), "获取token" 
                );
    }

}
