/*
 * Static entry points that turn a request-parameter object into a HttpTaskCommand and run it. Each
 * method tags the command with a fixed integer command ID and the caller's activity name through a
 * HttpTaskCommandAssistInfo, then calls excute(). Methods whose names end in 2 do this on a newly
 * started Thread and hand the command to a matching GnHttpTaskHandler, whose excute() runs in
 * place of the command's own. The oneKeyRegister overloads first update SessonManager with the SIM
 * id and copy its session into the parameter object, so that step must come before the command is
 * built. The class keeps no fields; the ID literal in each method is what tells one request apart
 * from another.
 */
package com.obtatec.account.sdk.core.manager;

import com.obtatec.account.sdk.core.Assist.HttpTaskCommandAssistInfo;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.RefreshGVCGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ResetByCodeGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ResetBySTextGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ResetNewGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ResetQuestionGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ResetReadyGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ResetRefCodeGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.login.AutoLoginGnHttpTaskHandler;
import com.obtatec.account.sdk.core.vo.httpParVo.BindMobileNoCodeHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.BindMobileNoRefreshHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.ChangeMobileNoCodeHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.ChangeMobileNoRefreshHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.GetOneKeyRegisterResultHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.GetSetPasswordRegistResultHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.LoginByTencentHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.LoginSinaWeiboHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.RefreshGVCHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.ResetByCodeHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.ResetBySTextHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.ResetNewHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.ResetQuestionHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.ResetReadyHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.ResetRefCodeHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.SaveSecuritySettingHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.SetPasswordHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.EnterOldSecurityForChangeMobileHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.EnterSecuritySettingHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.GSPLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.LoginEmailHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.LoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.VerificationHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.emailRegister.GetActivationMailForRegisterVo;
import com.obtatec.account.sdk.core.vo.httpParVo.emailRegister.RegisterByEmailVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.AuthenticationHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.AutoLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.BindMobileNoReadyHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.BindTencentAccountHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.BindWeiboAccountHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.ChangeBindTencentAccountHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.ChangeBindWeiboAccountHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GSPAutoLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetPortraitHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetSmsIdentifyCodeHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetTokenHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.ModifyPasswordHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.RefreshAccountInfoHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.UnbindTencentAccountHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.UnbindWeiboAccountHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.UploadPortraitHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.profile.GetUserProfileParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.profile.SetUserPropertiesParVo;

/**
 * Holds only static methods and declares no fields, so calls through it share no state at this
 * level. Anything shared between requests lives in HttpTaskCommand, the handlers or SessonManager.
 */
public class CommandManager{

    /**
     * Overloaded with the auto-login variant below. The compile-time type of the second argument
     * decides the call: a LoginHttpParVo goes out as command ID 1, and an AutoLoginHttpParVo goes
     * out as ID 8.
     */
    public static void login(String activityName,LoginHttpParVo loginHttpParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(1).
                        setActivityName(activityName),
                loginHttpParVo).excute();
    }

    /**
     * Sends ID 8, the same ID login2 uses, but calls excute() directly on the command from the
     * caller's thread rather than through AutoLoginGnHttpTaskHandler.
     */
    public static void login(String activityName,AutoLoginHttpParVo autoLoginHttpParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(8).setActivityName(activityName),
                            autoLoginHttpParVo).excute();
    }
    
    /**
     * Returns as soon as the thread is started and keeps no reference to it, so the caller cannot
     * join or cancel the work. Both parameters are final because the anonymous Runnable captures
     * them.
     */
    public static void login2(final String activityName,final AutoLoginHttpParVo autoLoginHttpParVo){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The command is built inside run(), so it is created on the new thread. It is
				// passed to AutoLoginGnHttpTaskHandler, and the handler's excute() is the one
				// invoked.
				new AutoLoginGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(8).setActivityName(activityName),
                        autoLoginHttpParVo)).excute();
			}
		}).start();
    }

    /**
     * Takes the same ModifyPasswordHttpParVo type as setPasswordMac. Only the method chosen sets
     * the ID: 5 here and 25 there, so swapping the two calls changes the request without any type
     * error.
     */
    public static void modifyPassword(String activityName,ModifyPasswordHttpParVo modifyPasswordHttpParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(5).setActivityName(activityName),
                modifyPasswordHttpParVo).excute();
    }
    
    /**
     * Sends ID 9 directly on the caller's thread. refreshGVC2 sends the same ID through
     * RefreshGVCGnHttpTaskHandler.
     */
    public static void refreshGVC(String activityName,RefreshGVCHttpParVo refreshGVCHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(9).setActivityName(activityName),
    			refreshGVCHttpParVo).excute();
    }
    
    /**
     * Same pattern as login2: a fire-and-forget thread with captured final arguments, and the
     * handler's excute() in place of the command's.
     */
    public static void refreshGVC2(final String activityName,final RefreshGVCHttpParVo refreshGVCHttpParVo){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				new RefreshGVCGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(9).setActivityName(activityName),
		    			refreshGVCHttpParVo)).excute();
			}
		}).start();
    }
    
    /**
     * Uses ID 46, which sits among the mobile-change IDs 47 and 48 rather than next to the
     * security-setting IDs 10 and 11 below.
     */
    public static void EnterOldSecurityForChangeMobile(String activityName,EnterOldSecurityForChangeMobileHttpParVo enterOldSecurityForChangeMobileHttpParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(46).setActivityName(activityName),
                enterOldSecurityForChangeMobileHttpParVo).excute();
    }

    /**
     * Sends ID 10. Its parameter type comes from the base64Verify package, like the login and
     * verification requests.
     */
    public static void EnterSecuritySetting(String activityName,EnterSecuritySettingHttpParVo enterSecuritySettingHttpParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(10).setActivityName(activityName),
                enterSecuritySettingHttpParVo).excute();
    }

    /**
     * Sends ID 11, one above EnterSecuritySetting, and takes a plain SaveSecuritySettingHttpParVo.
     */
    public static void saveSecuritySetting(String activityName,SaveSecuritySettingHttpParVo saveSecuritySettingHttpParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(11).setActivityName(activityName),
                saveSecuritySettingHttpParVo).excute();
    }
    
    /**
     * Sends ID 19 with a parameter object from the macVerify package.
     */
    public static void authentication(String activityName,AuthenticationHttpParVo authenticationHttpParVo){
    	 new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(19).setActivityName(activityName),
    			 				authenticationHttpParVo).excute();
    }
    
    /**
     * Sends ID 24. getSmsIdentifyCode, declared next, uses the lower ID 23, so declaration order
     * does not follow ID order.
     */
    public static void setPassword(String activityName,SetPasswordHttpParVo setPasswordHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(24).setActivityName(activityName),
    			setPasswordHttpParVo).excute();
    }
    
    /**
     * Sends ID 23 with a macVerify parameter object.
     */
    public static void getSmsIdentifyCode(String activityName,GetSmsIdentifyCodeHttpParVo getSmsIdentifyCodeHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(23).setActivityName(activityName),
    			getSmsIdentifyCodeHttpParVo).excute();
    }
    
    /**
     * Reuses ModifyPasswordHttpParVo but sends ID 25 instead of modifyPassword's 5.
     */
    public static void setPasswordMac(String activityName,ModifyPasswordHttpParVo modifyPasswordHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(25).
    			setActivityName(activityName), modifyPasswordHttpParVo).excute();
    }
    
    /**
     * Opens the reset group, which spans IDs 28 to 33: ready 28, byCode 29, question 30, bySText
     * 31, new 32, refCode 33. Each has a direct method and a threaded method with the suffix 2.
     */
    public static void resetReady(String activityName,ResetReadyHttpParVo resetReadyHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(28).
    			setActivityName(activityName), resetReadyHttpParVo).excute();
    }
    
    /**
     * Threaded form of ID 28. The request is wrapped in ResetReadyGnHttpTaskHandler, and the
     * method returns before that work runs.
     */
    public static void resetReady2(final String activityName,final ResetReadyHttpParVo resetReadyHttpParVo){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				new ResetReadyGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(28).
						setActivityName(activityName), resetReadyHttpParVo)).excute();
			}
		}).start();
    }
    
    /**
     * Sends ID 31 directly, even though it is declared before resetQuestion's 30.
     */
    public static void resetBySText(String activityName,ResetBySTextHttpParVo resetBySTextHttpParVo){
    
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(31).
    			setActivityName(activityName), resetBySTextHttpParVo).excute();
    }
    
    /**
     * Threaded form of ID 31 through ResetBySTextGnHttpTaskHandler. Because each call starts its
     * own thread, two quick calls can run at the same time.
     */
    public static void resetBySText2(final String activityName,final ResetBySTextHttpParVo resetBySTextHttpParVo){
        new Thread(new Runnable() {
            
            @Override
            public void run() {
            	new ResetBySTextGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(31).
    	    			setActivityName(activityName), resetBySTextHttpParVo)).excute();
            }
        }).start();
    }
    
    /**
     * Sends ID 30 directly on the caller's thread.
     */
    public static void resetQuestion(String activityName,ResetQuestionHttpParVo resetQuestionHttpParVo){
    	 new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(30).
    			 setActivityName(activityName), resetQuestionHttpParVo).excute();
    }
    
    /**
     * Threaded form of ID 30 through ResetQuestionGnHttpTaskHandler. The arguments are captured as
     * final for the Runnable.
     */
    public static void resetQuestion2(final String activityName,final ResetQuestionHttpParVo resetQuestionHttpParVo){
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                new ResetQuestionGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(30).
                        setActivityName(activityName), resetQuestionHttpParVo)).excute();
            }
        }).start();
    }
    
    /**
     * Sends ID 32 directly.
     */
    public static void resetNew(String activityName,ResetNewHttpParVo resetNewHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(32).
   			 setActivityName(activityName), resetNewHttpParVo).excute();
    }
    
    /**
     * Threaded form of ID 32 through ResetNewGnHttpTaskHandler.
     */
    public static void resetNew2(final String activityName,final ResetNewHttpParVo resetNewHttpParVo){
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                new ResetNewGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(32).
                        setActivityName(activityName), resetNewHttpParVo)).excute();
            }
        }).start();
    }
    
    /**
     * Sends ID 33 directly.
     */
    public static void resetRefCode(String activityName,ResetRefCodeHttpParVo resetRefCodeHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(33).
   			 setActivityName(activityName), resetRefCodeHttpParVo).excute();
    }
    
    /**
     * Threaded form of ID 33 through ResetRefCodeGnHttpTaskHandler.
     */
    public static void resetRefCode2(final String activityName,final ResetRefCodeHttpParVo resetRefCodeHttpParVo){
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                new ResetRefCodeGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(33).
                        setActivityName(activityName), resetRefCodeHttpParVo)).excute();
            }
        }).start();
    }
    
    /**
     * Sends ID 34. The Weibo account methods use IDs 34, 36, 37 and 38, while refreshAccountInfo
     * takes 35 between them.
     */
    public static void loginSinaWeibo(String activityName,LoginSinaWeiboHttpParVo loginSinaWeiboHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(34).
      			 setActivityName(activityName), loginSinaWeiboHttpParVo).excute();
    }
    
    /**
     * Sends ID 36 with a macVerify parameter object.
     */
    public static void bindWeiboAccount(String activityName,BindWeiboAccountHttpParVo bindWeiboAccountHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(36).
     			 setActivityName(activityName), bindWeiboAccountHttpParVo).excute();
    }
    
    /**
     * Sends ID 37, one above the bind request.
     */
    public static void unbindWeiboAccount(String activityName,UnbindWeiboAccountHttpParVo unbindWeiboAccountHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(37).
      			 setActivityName(activityName), unbindWeiboAccountHttpParVo).excute();
    }
    
    /**
     * Sends ID 35, which falls inside the Weibo range although the method is declared after it.
     */
    public static void refreshAccountInfo(String activityName,RefreshAccountInfoHttpParVo refreshAccountInfoHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(35).
     			 setActivityName(activityName), refreshAccountInfoHttpParVo).excute();
    }
    
    /**
     * Sends ID 38 with a macVerify parameter object.
     */
    public static void changeBindWeiboAccount(String activityName,ChangeBindWeiboAccountHttpParVo changeBindWeiboAccountHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(38).
      			 setActivityName(activityName), changeBindWeiboAccountHttpParVo).excute();
    }
    
    /**
     * Sends ID 39. The bind-mobile steps run ready 39, refresh 40, code 41. The change-mobile
     * counterparts use 47 and 48, and their entry step is EnterOldSecurityForChangeMobile at 46.
     */
    public static void bindMobileNoReady(String activityName,BindMobileNoReadyHttpParVo bindMobileNoReadyHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(39).
       			 setActivityName(activityName), bindMobileNoReadyHttpParVo).excute();
    }
    
    /**
     * Sends ID 40.
     */
    public static void bindMobileNoRefresh(String activityName,BindMobileNoRefreshHttpParVo bindMobileNoRefreshHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(40).
       			 setActivityName(activityName), bindMobileNoRefreshHttpParVo).excute();
    }
    
    /**
     * Sends ID 47, the change-mobile counterpart of bindMobileNoRefresh's 40.
     */
    public static void changeMobileNoRefresh(String activityName,ChangeMobileNoRefreshHttpParVo changeMobileNoRefreshHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(47).
      			 setActivityName(activityName), changeMobileNoRefreshHttpParVo).excute();
    }
    
    /**
     * Sends ID 41.
     */
    public static void bindMobileNoCode(String activityName,BindMobileNoCodeHttpParVo bindMobileNoCodeHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(41).
       			 setActivityName(activityName), bindMobileNoCodeHttpParVo).excute();
    }
    
    /**
     * Sends ID 48, the change-mobile counterpart of bindMobileNoCode's 41.
     */
    public static void changeMobileNoCode(String activityName,ChangeMobileNoCodeHttpParVo changeMobileNoCodeHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(48).
      			 setActivityName(activityName), changeMobileNoCodeHttpParVo).excute();
    }
    
    /**
     * Sends ID 42 with a base64Verify parameter object.
     */
    public static void verification(String activityName,VerificationHttpParVo verificationHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(42).
       			 setActivityName(activityName), verificationHttpParVo).excute();
    }
    
    /**
     * Sends ID 43. The Tencent methods use 43, 44 and 45, but changeBindTencentAccount jumps to
     * 54.
     */
    public static void loginByTencent(String activityName,LoginByTencentHttpParVo loginByTencentHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(43).
       			 setActivityName(activityName), loginByTencentHttpParVo).excute();
    }
    
    /**
     * Sends ID 44 with a macVerify parameter object.
     */
    public static void bindTencentAccount(String activityName,BindTencentAccountHttpParVo bindTencentAccountHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(44).
       			 setActivityName(activityName), bindTencentAccountHttpParVo).excute();
    }
    
    /**
     * Sends ID 54, outside the 43 to 45 block used by the other Tencent methods.
     */
    public static void changeBindTencentAccount(String activityName,ChangeBindTencentAccountHttpParVo changeBindTencentAccountHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(54).
      			 setActivityName(activityName), changeBindTencentAccountHttpParVo).excute();
    }
    
    /**
     * Sends ID 45.
     */
    public static void unbindTencentAccount(String activityName,UnbindTencentAccountHttpParVo unbindTencentAccountHttpParVo){
    	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(45).
      			 setActivityName(activityName), unbindTencentAccountHttpParVo).excute();
    }

    /**
     * Sends ID 29 directly. It is declared after the Tencent methods but belongs to the reset
     * group.
     */
    public static void resetByCode(String activityName,ResetByCodeHttpParVo resetByCodeHttpParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(29).
                setActivityName(activityName), resetByCodeHttpParVo).excute();
    }
    
    /**
     * Threaded form of ID 29 through ResetByCodeGnHttpTaskHandler, following the same
     * fire-and-forget pattern as the other methods with the suffix 2.
     */
    public static void resetByCode2(final String activityName,final ResetByCodeHttpParVo resetByCodeHttpParVo){
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                new ResetByCodeGnHttpTaskHandler(new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(29).
                        setActivityName(activityName), resetByCodeHttpParVo)).excute();
            }
        }).start();
    }
    /**
     * 一键注册
     * 一键注册返回结果
     * */
    public static void getOneKeyRegisterResult(String activityName,GetOneKeyRegisterResultHttpParVo getOneKeyRegisterResultHttpParVo){
        // Sends ID 22. Unlike oneKeyRegister, which sends 21, it does not touch SessonManager and
        // does not set a SIM id on the assist info.
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID( 22 ).
                setActivityName(activityName), getOneKeyRegisterResultHttpParVo).excute();
    }
    
    
    /**
     * Order matters here. handleSessonByNewRegisterImsi(simId) runs first, so getSesson() then
     * returns whatever session SessonManager holds after processing that SIM id. That value is
     * written into the caller's parameter object with setS, which mutates the caller's object. If
     * the parameter object is null, SessonManager has already been updated before setS throws.
     */
    public static void oneKeyRegister(String activityName,int simId,GetOneKeyRegisterResultHttpParVo getOneKeyRegisterResultHttpParVo){
    	SessonManager.handleSessonByNewRegisterImsi(simId);
    	getOneKeyRegisterResultHttpParVo.setS(SessonManager.getSesson());
        // simId is stored on the assist info as well as being used for the session step, so the
        // command carries the SIM id alongside ID 21.
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID( 21 ).
                setActivityName(activityName).setRegisterSimId(simId), getOneKeyRegisterResultHttpParVo).excute();
    }
    
    /**
     * Identical to the overload above, ID 21 and session step included, except that source is also
     * placed on the assist info through setSource.
     */
    public static void oneKeyRegister(String activityName,int simId,String source,GetOneKeyRegisterResultHttpParVo getOneKeyRegisterResultHttpParVo){
    	SessonManager.handleSessonByNewRegisterImsi(simId);
    	getOneKeyRegisterResultHttpParVo.setS(SessonManager.getSesson());
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID( 21 ).
                setActivityName(activityName).setRegisterSimId(simId).setSource(source), getOneKeyRegisterResultHttpParVo).excute();
    }
    
    /**
     * Sends ID 2 with the SIM id and pt on the assist info. Unlike oneKeyRegister, it does not
     * call SessonManager or set a session on the parameter object.
     */
    public static void userSetPasswordRegister(String activityName,int simId,String pt,GetSetPasswordRegistResultHttpParVo  getSetPasswordRegistResultHttpParVo){
       	new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID( 2 ).
       			 setActivityName(activityName).setRegisterSimId(simId).setPt(pt), getSetPasswordRegistResultHttpParVo).excute();
    }
    
    /**
     * Sends ID 66. The parameter is named loginHttpParVo but is typed LoginEmailHttpParVo, so this
     * is not an overload of login.
     */
    public static void loginEmail(String activityName,LoginEmailHttpParVo loginHttpParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(66).
                        setActivityName(activityName),
                loginHttpParVo).excute();
    }
    
    /**
     * Sends ID 67. IDs 67 to 75 are assigned in declaration order from here to the end of the
     * class.
     */
    public static void uploadPortrait(String activityName,UploadPortraitHttpParVo uploadPortraitHttpParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(67).
                        setActivityName(activityName),uploadPortraitHttpParVo).excute();
    }
    
    /**
     * Sends ID 68, the read counterpart of uploadPortrait's 67.
     */
    public static void getPortrait(String activityName,GetPortraitHttpParVo getPortraitHttpParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(68).
                        setActivityName(activityName),getPortraitHttpParVo).excute();
    }    
    
    /**
     * Sends ID 69 with a parameter object from the profile package.
     */
    public static void getUserProfile(String activityName,GetUserProfileParVo getUserProfileParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(69).
                        setActivityName(activityName),getUserProfileParVo).excute();
    }  

    /**
     * Sends ID 70, also with a profile-package parameter object.
     */
    public static void setUserProperties(String activityName,SetUserPropertiesParVo setUserPropertiesParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(70).
                        setActivityName(activityName),setUserPropertiesParVo).excute();
    }
    
    /**
     * Sends ID 71 with a macVerify parameter object.
     */
    public static void getToken(String activityName,GetTokenHttpParVo getTokenHttpParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(71).
                        setActivityName(activityName),getTokenHttpParVo).excute();
    }
    
    /**
     * Sends ID 72. The parameter shares its name with its type, and inside the method that name
     * refers to the variable, which is what gets passed to the command.
     */
    public static void gspLogin(String activityName,GSPLoginHttpParVo GSPLoginHttpParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(72).
                        setActivityName(activityName),GSPLoginHttpParVo).excute();
    }
    /**
     * Sends ID 73 and uses the same variable-named-as-type pattern as gspLogin. It pairs with
     * gspLogin much as login's auto-login overload pairs with ID 8.
     */
    public static void gspAutoLogin(String activityName,GSPAutoLoginHttpParVo GSPAutoLoginHttpParVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(73).
                        setActivityName(activityName),GSPAutoLoginHttpParVo).excute();
    }
    
    /**
     * Sends ID 74 with a parameter object from the emailRegister package.
     */
    public static void registerByEmail(String activityName,RegisterByEmailVo registerByEmailVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(74).
                        setActivityName(activityName),registerByEmailVo).excute();
    }
    
    /**
     * Sends ID 75, the last ID assigned in this class.
     */
    public static void getActivationMailForRegister(String activityName,GetActivationMailForRegisterVo getActivationMailForRegisterVo){
        new HttpTaskCommand(new HttpTaskCommandAssistInfo().setCommondID(75).
                        setActivityName(activityName),getActivationMailForRegisterVo).excute();
    }
}
