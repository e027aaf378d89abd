/*
 * Runs account work for the app on the IntentService worker thread and answers bound clients
 * through an AIDL binder. onHandleIntent chooses a path per intent: a serialized HttpTaskCommand
 * goes to a per-command handler class, an "info_vo" extra goes to a factory-built manual-register
 * task, and otherwise the integer "task" extra selects one of the local methods. Most local
 * methods call Business, sort the returned map by responseCode, contentType and the JSON "r"
 * field, and send a Message with a what code to the Handler the application holds for the named
 * activity, or park it with setLastMessage when none is registered. Login state, user id, pass key
 * and Weibo tokens live both in the GNACCOUNT SharedPreferences and in the application object, and
 * the methods update both together. A static retryCount is shared by every method that retries
 * after re-syncing the clock on status 1050.
 */
package com.obtatec.account;

import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RemoteViews;

import com.baidu.oauth.BaiduOAuth;
import com.baidu.oauth.BaiduOAuthActionInfo;
import com.obtatec.account.activity.RegisterActivity;
import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.guide.Constants;
import com.obtatec.account.register.manualregiste.business.httptask.BaseHttpTask;
import com.obtatec.account.register.manualregiste.factory.GSPHttpTaskFactory;
import com.obtatec.account.register.manualregiste.vo.commandvo.BaseCommandVo;
import com.obtatec.account.activity.SetPasswordActivity;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.constants.StringConstants;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.AuthenticationGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.BindMobileNoCodeGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.BindMobileNoReadyGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.BindMobileNoRefreshGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.BindWeiboAccountGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ChangeBindTencentAccountGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ChangeBindWeiboAccountGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ChangeMobileNoCodeGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ChangeMobileNoRefreshGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.EnterOldSecurityForChangeMobileGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.EnterSecuritySettingGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.GetActivationMailForRegisterGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.GetPortraitGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.GetSmsIdentifyCodeGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.GetTokenGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.GetUserProfileGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ModifyPasswordGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.RefreshAccountInfoGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.RefreshGVCGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.RegisterByEmailGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ResetByCodeGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ResetBySTextGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ResetNewGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ResetQuestionGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ResetReadyGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.ResetRefCodeGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.SaveSecuritySettingGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.SetPasswordGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.SetPasswordMacGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.SetUserPropertiesGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.UnbindTencentAccountGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.UnbindWeiboAccountGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.UploadPortraitGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.VerificationGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.bindTencentAccountGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.getRegisterResult.GetOneKeyRegisterResultGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.getRegisterResult.GetOneKeyRegisterResultIgnoreSessionGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.getRegisterResult.GetSetPasswordRegistResultGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.login.AutoLoginGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.login.GSPAutoLoginGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.login.GSPLoginGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.login.LoginByTencentGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.login.LoginEmailHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.login.LoginGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.login.LoginSinaWeiboGnHttpTaskHandler;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.NotificationMgr;
import com.obtatec.account.sdk.core.manager.SessonManager;
import com.obtatec.account.sdk.core.vo.httpParVo.GetOneKeyRegisterResultHttpParVo;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService queues start intents and handles them one at a time on one worker thread, so the
 * task methods below never overlap each other; the binder methods in GNAccountInterfaceImpl run on
 * binder threads and can run alongside them, touching the same mApp fields and preferences.
 */
public class AccountService extends IntentService{
	private final static String TAG = "AccountService";
	/**
	 * Shared counter for the clock-skew retries: a method retries while it is below 2, so one call
	 * makes at most three requests, and it goes back to 0 when retries run out and on several
	 * success paths. Because it is static and shared by all retrying methods, a retry count left
	 * by one method carries into the next method that reads it.
	 */
	private static int retryCount = 0;
	/** 正在运行的服务 */
	private static AccountService sInstance;
	/** 是否正在一键注册 */
	private static boolean sRegistering = false;
	/**
	 * Foreground notification id used while one-key registration runs; separate from id 100, which
	 * sendNotification posts, and id 2, which register clears.
	 */
	private static final int REGISTERING_NOTIFICATION_ID = 101;
	/** 设置密码页面获取验证码的后台倒计时 */
	private static Timer sSetPasswordCountDownTimer;
	/**
	 * Set in onCreate; holds login status, account fields, Weibo tokens, the server time offset
	 * and the registry of per-activity Handlers that every reply below is sent through.
	 */
	private GNAccountSDKApplication mApp;
	/**
	 * Performs the HTTP calls; each returns a map read through the keys responseCode, contentType,
	 * content and Date, and callers treat a null or empty map as a network failure.
	 */
	private Business mBusiness;

	/**
	 * The name passed to super becomes the name of the IntentService worker thread.
	 */
	public AccountService(){
		super(TAG);
	}
	
	/**
	 * The three request kinds are checked in a fixed order: COMMOND_VO first, then info_vo, then
	 * the int task extra, so an intent carrying more than one only runs the first match. Each
	 * branch returns or breaks, so one intent runs one operation.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtil.i(TAG, "onHandlerIntent()");
		long threadId = Thread.currentThread().getId();
		LogUtil.i(TAG, "onHanlder thread = " + threadId);
		if (intent.hasExtra(StringConstants.COMMOND_VO)) {
			excuteCommond((HttpTaskCommand) intent.getSerializableExtra(StringConstants.COMMOND_VO));
			return;
		}
		if (intent.hasExtra("info_vo")) {
			excuteManualRegisterTask(intent);
			return;
		}
		// A missing task extra gives 0, which like any unlisted number reaches the default branch
		// and only logs.
		int task = intent.getIntExtra("task", 0);
		LogUtil.i(TAG, "onHanlder task = "+task);
		switch(task){
		// login sends its reply Message at its very end, so an exception escaping it is printed
		// here and the activity then gets no message at all.
		case 1:
			try {
				login(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			register(intent);
			break;
		case 3:
			logout();
			break;
		case 5:
			modifyPassword(intent);
			break;
		case 8:
			autoLogin();
			break;
		case 9:
			refreshGVC(intent);
			break;
		case 10:
			enterSecuritySetting(intent);
			break;
		case 11:
			saveSecuritySetting(intent);
			break;
		case 12:
			try {
				getUrl(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 13:
			try {
				preload(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Bind status is fetched only while the application records no successful fetch; once
		// getAccessToken stores true, this task does nothing until unbindSinaWeibo or logout
		// resets the flag to false.
		case 15:
			try {
				if(!mApp.isGetBindStatusSuccess()){
					getAccessToken(intent);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} 
			break;
		case 16:
			try {
				unbindSinaWeibo(intent);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case 17:
			try {
				bindSinaWeibo(intent);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		// The Weibo name is looked up only when none is cached; unbindSinaWeibo and logout set it
		// back to null, which allows a new lookup.
		case 18:
			if(mApp.getWeiboName() == null){
				getWeiboName();
			}
			break;
		case 19:
			try {
				authentication(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Task 20 is also queued by startUploadDataStatTask each time getInfo hands a token to a
		// bound client.
		case 20:
			try {
				uploadDataStat();
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(TAG, e);
			}
			break;
		case 21:
			oneKeyRegister(intent);
			break;
		// The set-password countdown is started and cancelled through intents so its timer lives
		// in this service, independent of the activity's lifetime.
		case 26:
			beginSetPasswordCountDown();
			break;
		case 27:
			cancelSetPasswordCountDown();
			break;
		default:
			Log.i(TAG, "onHandleIntent() task is default");
			break;
		}
	}
	
	/**
	 * 新的请求: 按命令号交给对应的 gnHttpTaskHandler, 由它把结果发给页面注册的 handler
	 */
	private void excuteCommond(HttpTaskCommand commond) {
		// The command id is read from the assist info inside the command, and the whole command
		// object is given to the chosen handler before excute is called here on the worker thread.
		// Ids without a case, such as 3 or 4, are only logged.
		int commondId = commond.getHttpTaskCommondAssistInfo().getCommondID();
		LogUtil.i(TAG, "excuteCommond commondId = " + commondId);
		try {
			switch (commondId) {
			case 1:
				new LoginGnHttpTaskHandler(commond).excute();
				break;
			case 2:
				new GetSetPasswordRegistResultGnHttpTaskHandler(commond).excute();
				break;
			case 5:
				new ModifyPasswordGnHttpTaskHandler(commond).excute();
				break;
			case 8:
				new AutoLoginGnHttpTaskHandler(commond).excute();
				break;
			case 9:
				new RefreshGVCGnHttpTaskHandler(commond).excute();
				break;
			case 10:
				new EnterSecuritySettingGnHttpTaskHandler(commond).excute();
				break;
			case 11:
				new SaveSecuritySettingGnHttpTaskHandler(commond).excute();
				break;
			case 19:
				new AuthenticationGnHttpTaskHandler(commond).excute();
				break;
			case 21:
				new GetOneKeyRegisterResultGnHttpTaskHandler(commond).excute();
				break;
			case 22:
				new GetOneKeyRegisterResultIgnoreSessionGnHttpTaskHandler(commond).excute();
				break;
			case 23:
				new GetSmsIdentifyCodeGnHttpTaskHandler(commond).excute();
				break;
			case 24:
				new SetPasswordGnHttpTaskHandler(commond).excute();
				break;
			case 25:
				new SetPasswordMacGnHttpTaskHandler(commond).excute();
				break;
			case 28:
				new ResetReadyGnHttpTaskHandler(commond).excute();
				break;
			case 29:
				new ResetByCodeGnHttpTaskHandler(commond).excute();
				break;
			case 30:
				new ResetQuestionGnHttpTaskHandler(commond).excute();
				break;
			case 31:
				new ResetBySTextGnHttpTaskHandler(commond).excute();
				break;
			case 32:
				new ResetNewGnHttpTaskHandler(commond).excute();
				break;
			case 33:
				new ResetRefCodeGnHttpTaskHandler(commond).excute();
				break;
			case 34:
				new LoginSinaWeiboGnHttpTaskHandler(commond).excute();
				break;
			case 35:
				new RefreshAccountInfoGnHttpTaskHandler(commond).excute();
				break;
			case 36:
				new BindWeiboAccountGnHttpTaskHandler(commond).excute();
				break;
			case 37:
				new UnbindWeiboAccountGnHttpTaskHandler(commond).excute();
				break;
			case 38:
				new ChangeBindWeiboAccountGnHttpTaskHandler(commond).excute();
				break;
			case 39:
				new BindMobileNoReadyGnHttpTaskHandler(commond).excute();
				break;
			case 40:
				new BindMobileNoRefreshGnHttpTaskHandler(commond).excute();
				break;
			case 41:
				new BindMobileNoCodeGnHttpTaskHandler(commond).excute();
				break;
			case 42:
				new VerificationGnHttpTaskHandler(commond).excute();
				break;
			case 43:
				new LoginByTencentGnHttpTaskHandler(commond).excute();
				break;
			case 44:
				new bindTencentAccountGnHttpTaskHandler(commond).excute();
				break;
			case 45:
				new UnbindTencentAccountGnHttpTaskHandler(commond).excute();
				break;
			case 46:
				new EnterOldSecurityForChangeMobileGnHttpTaskHandler(commond).excute();
				break;
			case 47:
				new ChangeMobileNoRefreshGnHttpTaskHandler(commond).excute();
				break;
			case 48:
				new ChangeMobileNoCodeGnHttpTaskHandler(commond).excute();
				break;
			case 54:
				new ChangeBindTencentAccountGnHttpTaskHandler(commond).excute();
				break;
			case 66:
				new LoginEmailHttpTaskHandler(commond).excute();
				break;
			case 67:
				new UploadPortraitGnHttpTaskHandler(commond).excute();
				break;
			case 68:
				new GetPortraitGnHttpTaskHandler(commond).excute();
				break;
			case 69:
				new GetUserProfileGnHttpTaskHandler(commond).excute();
				break;
			case 70:
				new SetUserPropertiesGnHttpTaskHandler(commond).excute();
				break;
			case 71:
				new GetTokenGnHttpTaskHandler(commond).excute();
				break;
			case 72:
				new GSPLoginGnHttpTaskHandler(commond).excute();
				break;
			case 73:
				new GSPAutoLoginGnHttpTaskHandler(commond).excute();
				break;
			case 74:
				new RegisterByEmailGnHttpTaskHandler(commond).excute();
				break;
			case 75:
				new GetActivationMailForRegisterGnHttpTaskHandler(commond).excute();
				break;
			default:
				LogUtil.i(TAG, "excuteCommond() unknown commondId = " + commondId);
				break;
			}
		} catch (Throwable e) {
			LogUtil.e(TAG, e);
		}
	}

	/**
	 * 手动注册: info_vo 的任务号交给 GSPHttpTaskFactory 的任务执行
	 */
	private void excuteManualRegisterTask(Intent intent) {
		// gatTaskID is the key into GSPHttpTaskFactory; when the factory has no task for it the
		// intent is dropped after a log line.
		BaseCommandVo vo = (BaseCommandVo) intent.getSerializableExtra("info_vo");
		LogUtil.i(TAG, "excuteManualRegisterTask taskId = " + vo.gatTaskID());
		BaseHttpTask httpTask = GSPHttpTaskFactory.getHttpTask(vo.gatTaskID());
		if (httpTask == null) {
			LogUtil.i(TAG, "excuteManualRegisterTask() no task for " + vo.gatTaskID());
			return;
		}
		try {
			// The whole intent is passed on, so the task reads its own extras, including info_vo,
			// from it.
			httpTask.execute(intent);
		} catch (Throwable e) {
			LogUtil.e(TAG, e);
		}
	}

	/**
	 * 一键注册 (RegisterManager): 用选中的SIM卡发起注册
	 */
	private void oneKeyRegister(Intent intent) {
		// selectSimId defaults to 0 here, while register defaults it to -1. The first argument to
		// CommandManager is null, and the result parameters carry the current session from
		// SessonManager.
		String source = intent.getStringExtra("source");
		int selectSimId = intent.getIntExtra("selectSimId", 0);
		CommandManager.oneKeyRegister(null, selectSimId, source,
				new GetOneKeyRegisterResultHttpParVo(SessonManager.getSesson(), true));
	}

	/**
	 * 设置密码页面离开后继续倒计时, 回到页面时从剩余秒数继续
	 */
	private static synchronized void beginSetPasswordCountDown() {
		// Any running countdown is cancelled first, so at most one timer exists; both methods are
		// static synchronized and lock the class, so start and cancel cannot interleave. The
		// activity sees 60 immediately.
		cancelSetPasswordCountDown();
		SetPasswordActivity.setCountDown(60);
		final Timer timer = new Timer();
		sSetPasswordCountDownTimer = timer;
		// First tick after 1000 ms, then every 1000 ms: the activity sees 59, 58 and so on down to
		// 0 about 60 s later, when the task cancels the timer. The task uses its captured local
		// timer, so it still cancels the right one even if the static field has been replaced.
		timer.schedule(new TimerTask() {
			private int countDown = 60;

			@Override
			public void run() {
				countDown--;
				SetPasswordActivity.setCountDown(countDown);
				if (countDown <= 0) {
					timer.cancel();
				}
			}
		}, 1000, 1000);
	}

	/**
	 * Sets the activity value to 0 even when no timer was running, so the page never keeps a stale
	 * countdown after a cancel.
	 */
	private static synchronized void cancelSetPasswordCountDown() {
		if (sSetPasswordCountDownTimer != null) {
			sSetPasswordCountDownTimer.cancel();
			sSetPasswordCountDownTimer = null;
		}
		SetPasswordActivity.setCountDown(0);
	}

	public static AccountService getsInstance() {
		return sInstance;
	}

	public static boolean isRegistering() {
		return sRegistering;
	}

	/**
	 * sRegistering is changed only through these two setters, called from outside this class;
	 * inside this class only isRegistering reads it.
	 */
	public static void setRegisteringTrue() {
		sRegistering = true;
	}

	public static void setRegisteringFalse() {
		sRegistering = false;
	}

	/**
	 * 注册过程中以前台服务运行, 显示正在注册的通知
	 */
	public void setRegistingForeground() {
		// startForeground keeps the service in the foreground with the registering notification;
		// stopForeground(true) below leaves that state and also removes the notification.
		startForeground(REGISTERING_NOTIFICATION_ID, NotificationMgr.getRegisteringNotification());
	}

	public void stopForeground() {
		stopForeground(true);
	}

	/**
	 * Reads the stored Weibo token, expiry and uid and replies 230 at once if any is empty.
	 * Otherwise it asks the Weibo UsersAPI for that uid and replies later from the listener: 231
	 * after caching the name in the application and preferences, or 230 on a JSON, Weibo or IO
	 * error. Every reply goes to AccountManagerActivity, not to a caller-named activity.
	 */
	private void getWeiboName(){
		LogUtil.i(TAG, "getWeiboName() todo");
		SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
		String weiboAccessToken = sp.getString("weiboAccessToken", "");
		String weiboExpiresTime = sp.getString("weiboExpiresTime", "");
		String weiboUid = sp.getString("weiboUid", "");
		if (TextUtils.isEmpty(weiboAccessToken) || TextUtils.isEmpty(weiboExpiresTime) || TextUtils.isEmpty(weiboUid)) {
			LogUtil.i(TAG, "getWeiboName error, weibo info is null");
			Message msg = new Message();
			Handler handler = mApp.getHandler("AccountManagerActivity");
			msg.what = 230;
			if(handler != null){
				handler.sendMessage(msg);
			} else {
				mApp.setLastMessage("AccountManagerActivity", msg);
			}
			return;
		}
		LogUtil.i(TAG, "weiboExpiresTime=" + weiboExpiresTime + ", weiboUid=" + weiboUid);
		// The uid is stored as text and must be decimal digits; parseLong throws
		// NumberFormatException otherwise.
		Oauth2AccessToken token = new Oauth2AccessToken(weiboAccessToken, weiboExpiresTime);
		UsersAPI userApi = new UsersAPI(token);
		userApi.show(Long.parseLong(weiboUid), new RequestListener(){
			@Override
			public void onComplete(String response) {
				LogUtil.i(TAG, "getWeiboName, onComplete reponse=" + response);
				Message msg = new Message();
				// The handler is looked up when the reply arrives, not when the request was made,
				// so an activity that registered in the meantime receives the message directly.
				Handler handler = mApp.getHandler("AccountManagerActivity");
				try {
					JSONObject obj = new JSONObject(response);
					String name = obj.getString("name");
					mApp.setWeiboName(name);
					SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
					sp.edit().putString("weiboName", name).commit();
					msg.what = 231;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 230;
				}
				if(handler != null){
					handler.sendMessage(msg);
				} else {
					mApp.setLastMessage("AccountManagerActivity", msg);
				}
			}

			@Override
			public void onError(WeiboException e) {
				LogUtil.i(TAG, "getWeiboName, onError e=" + e);
				Message msg = new Message();
				msg.what = 230;
				Handler handler = mApp.getHandler("AccountManagerActivity");
				if(handler != null){
					handler.sendMessage(msg);
				} else {
					mApp.setLastMessage("AccountManagerActivity", msg);
				}
			}

			@Override
			public void onIOException(IOException e) {
				LogUtil.i(TAG, "getWeiboName, IOException e=" + e);
				Message msg = new Message();
				msg.what = 230;
				Handler handler = mApp.getHandler("AccountManagerActivity");
				if(handler != null){
					handler.sendMessage(msg);
				} else {
					mApp.setLastMessage("AccountManagerActivity", msg);
				}
			}
	    	
	    });
	}
	
	/**
	 * Asks Business to unbind provider 1 and replies to activityName with 211 on success, else 210
	 * with an info text. Success means status 200, an accepted content type and an empty body;
	 * then every stored Weibo key and the bind-status flag are removed, the matching application
	 * fields are reset, and an unbind broadcast is sent.
	 */
	private void unbindSinaWeibo(Intent intent) throws Throwable{
		String activityName = intent.getStringExtra("activityName");
		Map<String, String> response = mBusiness.unbindAccessToken(1);
		Message msg = new Message();
		Bundle b = new Bundle();
		msg.what = 210;
		if (response != null && !response.isEmpty()) {
			String responseCode = response.get("responseCode");
			if ("200".equals(responseCode)) {
				// check content type
				String contentType = response.get("contentType");
				if (checkContentType(contentType)) {
					String content = response.get("content");
					if (content == null || "".equals(content)) {
						retryCount = 0;
						msg.what = 211;
						SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.remove("weiboAccessToken")
							.remove("weiboRefreshToken")
							.remove("weiboUid")
							.remove("weiboExpiresTime")
							.remove("weiboRemindTime")
							.remove("weiboName")
							.remove("getBindStatuesSuccess");
						editor.commit();
						mApp.setWeiboAccessToken(null);
						mApp.setWeiboExpiresTime(null);
						mApp.setWeiboName(null);
						mApp.setWeiboRefreshToken(null);
						mApp.setWeiboRemindTime(null);
						mApp.setWeiboUid(null);
						mApp.setGetBindStatusSuccess(false);
						Intent weiboIntent = new Intent();
						weiboIntent.setAction("com.obtatec.account.broadcast.weibobind");
						String weiboBindResult = "{"
							+ "\"business\":" + "\"unBind\""
							+ "}";
						weiboIntent.putExtra("weibo_bind_result", weiboBindResult);
						// This broadcast carries no token, so it is sent without a permission,
						// unlike the bind broadcasts, which require
						// PERMISSION_RECEIVE_CREDENTIALS.
						sendBroadcast(weiboIntent);
						b.putString("info", "");
					} else {
						b.putString("info", getString(R.string.status_error));
					}
				} else {
					b.putString("info", getString(R.string.response_exception));
				}
			} else if ("401".equals(responseCode)) { // status code 401, request
				// fail
				String content = response.get("content");
				// A 401 body must be JSON with an r field; otherwise JSONException or
				// NumberFormatException leaves this method and is printed by onHandleIntent, and
				// no reply is sent.
				JSONObject obj = new JSONObject(content);
				String responseStatus = obj.getString("r");
				switch (Integer.parseInt(responseStatus)) {
				case 1011: // user name or password is error
					b.putString("info", getString(R.string.error_account_or_pwd));
					break;
				case 1020:
					b.putString("info", getString(R.string.error_1020));
					break;
				case 1030:
					b.putString("info", getString(R.string.error_1030));
					break;
				case 1050: // adjust time with the server and retry
					String dateStr = response.get("Date");
					// The Date header resets the stored clock offset before the retry. Up to two
					// retries run (retryCount 0 to 1 to 2); each recursive call sends its own
					// reply, hence the return. On a third 1050 the count is reset and 210 goes out
					// with an empty info.
					adjustTime(dateStr);
					if (retryCount < 2) {
						retryCount++;
						unbindSinaWeibo(intent);
						return;
					} else {
						retryCount = 0;
						b.putString("info", "");
					}
					break;
				case 1051:
					b.putString("info", "");
					break;
				case 1104:
					b.putString("info", getString(R.string.error_1104));
					break;
				case 1204:
					b.putString("info", getString(R.string.error_1204));
					break;
				default:
					b.putString("info", getString(R.string.status_error));
					break;
				}
			} else { // other status code
				b.putString("info", getString(R.string.error_http_request));
			}
		} else { // response is null
			b.putString("info", getString(R.string.network_error));
		}

		msg.setData(b);
		Handler handler = mApp.getHandler(activityName);
		if(handler != null){
			handler.sendMessage(msg);
		} else {
			mApp.setLastMessage(activityName, msg);
		}
	}
	
	/**
	 * Asks for tokens of the providers in the intent and stores, in preferences and the
	 * application, whether that worked. A null lookup result replies 221 with no data and stores
	 * false; a non-null result replies with the raw JSON under result and the providers array.
	 * When the reply has no r field and provider 1 is listed, the Weibo entry under key "1" is
	 * saved, broadcast and followed by getWeiboName. onHandleIntent discards the returned string.
	 */
	private String getAccessToken(Intent intent) throws Throwable {
		String activityName = intent.getStringExtra("activityName");
		int[] providers = intent.getIntArrayExtra("providers");
		String response = getAccessToken(providers);
		Message msg = new Message();
		Bundle b = new Bundle();
		String result = null;
		SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		if (response == null) {
			msg.what = 221;
			et.putBoolean("getBindStatuesSuccess", false);
			et.commit();
			mApp.setGetBindStatusSuccess(false);
		} else {
			JSONObject object = new JSONObject(response);
			if(object.has("r")){
				String status = object.getString("r");
				switch(Integer.parseInt(status)){
				case 1041:
					msg.what = 223;
					et.putBoolean("getBindStatuesSuccess", true);
					et.commit();
					mApp.setGetBindStatusSuccess(true);
					break;
				default:
					msg.what = 221;
					et.putBoolean("getBindStatuesSuccess", false);
					et.commit();
					mApp.setGetBindStatusSuccess(false);
					break;
				}
			} else {
				msg.what = 223;
				et.putBoolean("getBindStatuesSuccess", true);
				et.commit();
				mApp.setGetBindStatusSuccess(true);
				if(!"".equals(response)){
					// Only provider 1 is handled; other ids in the array are ignored here but
					// still passed back in the reply data.
					for (int i = 0; i < providers.length; i++) {
						if(providers[i] == 1){
							JSONObject obj = new JSONObject(response);
							JSONObject weiboObj = obj.getJSONObject("1");
							Bundle values = new Bundle();
							// remind_in and cid are optional, while access_token, expires_in and
							// refresh_token are required: a missing one makes getString throw,
							// ending the task without a reply even though bind success was already
							// committed above.
							if (weiboObj.has("remind_in")) {
								String weiboRemindIn = weiboObj.getString("remind_in");
								et.putString("weiboRemindTime", weiboRemindIn);
								mApp.setWeiboRemindTime(weiboRemindIn);
							}
							String weiboUid = "";
							if(weiboObj.has("cid")){
								weiboUid = weiboObj.getString("cid");
								et.putString("weiboUid", weiboUid);
								mApp.setWeiboUid(weiboUid);
								values.putString("uid", weiboUid);
							}
							String weiboAccessToken = weiboObj.getString("access_token");
							String weiboExpiresIn = weiboObj.getString("expires_in");
							String refreshToken = weiboObj.getString("refresh_token");
							et.putString("weiboAccessToken", weiboAccessToken);
							et.putString("weiboExpiresTime", weiboExpiresIn);
							et.putString("weiboRefreshToken", refreshToken);
							et.commit();
							mApp.setWeiboRefreshToken(refreshToken);
							mApp.setWeiboExpiresTime(weiboExpiresIn);
							mApp.setWeiboAccessToken(weiboAccessToken);
							values.putString("access_token", weiboAccessToken);
							values.putString("refresh_token", refreshToken);
							values.putString("expires_in", weiboExpiresIn);
							Intent weiboIntent = new Intent();
							weiboIntent.setAction("com.obtatec.account.broadcast.weibobind");
							String weiboBindResult = "{"
								+ "\"business\":\"bind\","
								+ "\"weiboUid\":\"" + weiboUid + "\","
								+ "\"weiboAccessToken\":\"" + weiboAccessToken + "\""
								+ "}";
							weiboIntent.putExtra("weibo_bind_result", weiboBindResult);
							// The broadcast carries the access token, so only receivers holding
							// PERMISSION_RECEIVE_CREDENTIALS get it.
							sendBroadcast(weiboIntent, CommonUtils.PERMISSION_RECEIVE_CREDENTIALS);
							// getWeiboName reads the token, expiry and uid back from preferences,
							// so it must run after the commit above.
							getWeiboName();
							result = "{"
								+ "\"access_token\":\"" +  weiboAccessToken + "\","
								+ "\"uid\":\"" +  weiboUid + "\""
								+ "}";
						}
					}
				}
			}
			b.putString("result", response);
			b.putIntArray("providers", providers);
			msg.setData(b);
		}
		Handler handler = mApp.getHandler(activityName);
		if(handler != null){
			handler.sendMessage(msg);
		} else {
			mApp.setLastMessage(activityName, msg);
		}
		return result;
	}
	
	/**
	 * Returns the raw JSON body when the server hands back tokens, else null. A 200 reply counts
	 * only with an accepted content type, a non-empty body and no r field; a 401 body without r is
	 * also returned. With r 1050 the clock is re-synced and the call repeats, returning the nested
	 * result: e.g. two 1050 replies and then a body without r take retryCount to 1, then 2, then
	 * back to 0, and return that body. Also called from getWeiboAccessToken on binder threads.
	 */
	public String getAccessToken(int[] providers) throws Throwable{
		Map<String, String> response = mBusiness.getAccessToken(providers);
		String result;
		if (null != response && !response.isEmpty()) {
			String responseCode = response.get("responseCode");
			if ("200".equals(responseCode)) {
				String contentType = response.get("contentType");
				if (checkContentType(contentType)) {
					String content = response.get("content");
					if(content != null && !"".equals(content)){
						JSONObject object = new JSONObject(content);
						if(object.has("r")){
							result = null;
						} else {
							retryCount = 0;
							result = content;
						}
					} else {
						result = null;
					}
				} else {
					result = null;
				}
			} else if ("401".equals(responseCode)) { // status code 401, request fail
				String content = response.get("content");
				if(content != null && !"".equals(content)){
					JSONObject obj = new JSONObject(content);
					if(obj.has("r")){
						String responseStatus = obj.getString("r");
						switch (Integer.parseInt(responseStatus)) {
						case 1050: // adjust time with the server and retry
							String dateStr = response.get("Date");
							adjustTime(dateStr);
							if (retryCount < 2) {
								retryCount++;
								result = getAccessToken(providers);
							} else {
								retryCount = 0;
								result = null;
							}
							break;
						default:
							result = null;
							break;
						}
					} else {
						retryCount = 0;
						result = content;
					}
				} else {
					result = null;
				}
			} else { // other status code
				result = null;
			}
		} else {
			result = null;
		}
		return result;
	}
	
	/**
	 * Sends every intent extra as the bind request. On 200 with an accepted type and an empty body
	 * it saves the Weibo fields taken from those same extras, replies 201 and broadcasts the bind.
	 * Any other outcome replies 200 with no data, so the activity gets no info text. A 401 with r
	 * 1050 re-syncs the clock and retries up to twice; JSON and date-parse errors there are
	 * printed and fall through to the 200 reply.
	 */
	private void bindSinaWeibo(Intent intent) throws Throwable{
		Bundle info = intent.getExtras();
		Map<String, String> response = mBusiness.bindSinaWeibo(info);
		String activityName = intent.getStringExtra("activityName");
		Message msg = new Message();
		msg.what = 200;
		if (response != null && !response.isEmpty()) {
			String responseCode = response.get("responseCode");
			if ("200".equals(responseCode)) {
				// check content type
				String contentType = response.get("contentType");
				if (checkContentType(contentType)) {
					String content = response.get("content");
					if ("".equals(content) || content == null) { // save weibo
						// info
						retryCount = 0;
						msg.what = 201;
						// These values come from the request extras, not from the server reply, so
						// the caller must put them under access_token, refresh_token, expires_in,
						// remind_in and uid; a missing key stores null.
						String weiboAccessToken = info.getString("access_token");
						String weiboRefreshToken = info.getString("refresh_token");
						String weiboExpiresTime = info.getString("expires_in");
						String weiboRemindTime = info.getString("remind_in");
						String weiboUid = info.getString("uid");
						SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
						SharedPreferences.Editor et = sp.edit();
						et.putString("weiboAccessToken", weiboAccessToken);
						et.putString("weiboRefreshToken", weiboRefreshToken);
						et.putString("weiboExpiresTime", weiboExpiresTime);
						et.putString("weiboRemindTime", weiboRemindTime);
						et.putString("weiboUid", weiboUid);
						et.commit();
						mApp.setWeiboAccessToken(weiboAccessToken);
						mApp.setWeiboExpiresTime(weiboExpiresTime);
						mApp.setWeiboRefreshToken(weiboRefreshToken);
						mApp.setWeiboRemindTime(weiboRemindTime);
						mApp.setWeiboUid(weiboUid);
						Intent i = new Intent();
						i.setAction("com.obtatec.account.broadcast.weibobind");
						String weiboBindResult = "{"
							+ "\"business\":\"bind\","
							+ "\"weiboUid\":\"" + weiboUid + "\","
							+ "\"weiboAccessToken\":\"" + weiboAccessToken + "\""
							+ "}";
						i.putExtra("weibo_bind_result", weiboBindResult);
						sendBroadcast(i, CommonUtils.PERMISSION_RECEIVE_CREDENTIALS);
					}
				}
			} else if("401".equals(responseCode)){
				try {
					String content = response.get("content");
					JSONObject obj = new JSONObject(content);
					String responseStatus = obj.getString("r");
					switch(Integer.parseInt(responseStatus)){
					case 1050: // adjust time with the server and retry
						String dateStr = response.get("Date");
						adjustTime(dateStr);
						if (retryCount < 2) {
							retryCount++;
							bindSinaWeibo(intent);
							return;
						} else {
							retryCount = 0;
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (DateParseException e) {
					e.printStackTrace();
				}
			}
		}
		Handler handler = mApp.getHandler(activityName);
		if(handler != null){
			handler.sendMessage(msg);
		} else {
			mApp.setLastMessage(activityName, msg);
		}
	}
	
	/**
	 * Fetches the passreset URL info; if the reply has a Date header the clock offset is stored
	 * first. On 200 JSON without r, a non-empty pl URL is loaded into a WebView that is never
	 * shown, with JavaScript on and normal caching. Nothing is sent to any activity.
	 */
	private void preload(Intent intent) throws Exception {
		Map<String, String> response = mBusiness.getUrlInfo("passreset");
		if (response != null && !response.isEmpty()) {
			if (response.containsKey("Date")) {
				String dateStr = response.get("Date");
				Date date = DateUtils.parseDate(dateStr);
				// Both times are whole seconds, so the offset is server minus client in seconds:
				// e.g. a server time of 5010 s and a client time of 5000 s store 10. A missing
				// header keeps the old offset; an unparsable one throws out of preload.
				long serverTime = date.getTime() / 1000;
				long clientTime = System.currentTimeMillis() / 1000;
				long timeDiff = serverTime - clientTime;
				SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putLong("timeDiff", timeDiff);
				ed.commit();
				mApp.setTimeDiff(timeDiff);
				LogUtil.i(TAG, "timeDiff = " + timeDiff);
			}
			String responseCode = response.get("responseCode");
			if ("200".equals(responseCode)) {
				// check content type
				String contentType = response.get("contentType");
				if (checkContentType(contentType)) {
					try {
						String content = response.get("content");
						JSONObject obj = new JSONObject(content);
						if(!obj.has("r")){
							String preloadUrl = obj.getString("pl");
							if(!"".equals(preloadUrl) && preloadUrl != null){
								WebView webView = new WebView(this);
								webView.setWebViewClient(new MyWebViewClient());
								WebSettings settings = webView.getSettings();
								settings.setJavaScriptEnabled(true);
								settings.setCacheMode(WebSettings.LOAD_NORMAL);
								webView.loadUrl(preloadUrl);
								LogUtil.i(TAG, "preloading url = " + preloadUrl);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Asks for the URL info of the business named in the intent and replies 190 with url and with,
	 * or 90 with an info text. The clock offset is refreshed from any Date header before the
	 * status is checked, so it updates even when the rest of the reply fails.
	 */
	private void getUrl(Intent intent) throws Exception{
		String business = intent.getStringExtra("business");
		String activityName = intent.getStringExtra("activityName");
		Message msg = new Message();
		Bundle b = new Bundle();
		Map<String, String> response = mBusiness.getUrlInfo(business);
		
		msg.what = 90;
		if(null != response && !response.isEmpty()){
			if (response.containsKey("Date")) {
				String dateStr = response.get("Date");
				Date date = DateUtils.parseDate(dateStr);
				long serverTime = date.getTime() / 1000;
				long clientTime = System.currentTimeMillis() / 1000;
				long timeDiff = serverTime - clientTime;
				SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putLong("timeDiff", timeDiff);
				ed.commit();
				mApp.setTimeDiff(timeDiff);
				LogUtil.i(TAG, "timeDiff = " + timeDiff);
			}
			String responseCode = response.get("responseCode");
			if("200".equals(responseCode)){
				String contentType = response.get("contentType");
				if(checkContentType(contentType)){
					try{
						String content = response.get("content");
						JSONObject obj = new JSONObject(content);
						if(!obj.has("r")){
							String url = obj.getString("url");
							String with = obj.getString("with");
							msg.what = 190;
							b.putString("url", url);
							b.putString("with", with);
						} else {
							b.putString("info", getString(R.string.status_error));
						}
					} catch(Exception e){
						b.putString("info", getString(R.string.error_unknow));
						e.printStackTrace();
					}
				} else {
					b.putString("info", getString(R.string.response_exception));
				}
			} else {
				b.putString("info", getString(R.string.web_url_failure));
			}
		} else {
			b.putString("info", getString(R.string.network_error));
		}
		msg.setData(b);
		Handler handler = mApp.getHandler(activityName);
		if(handler != null){
			handler.sendMessage(msg);
		} else {
			mApp.setLastMessage(activityName, msg);
		}
	}

	/**
	 * Saves the chosen question and answer for the current user with the session from the intent,
	 * which enterSecuritySetting handed to the page earlier. The reply is 153 for an empty body or
	 * a body without r, else 53 with a message chosen by r; a non-200 status gives 53 with the
	 * generic HTTP error, since 401 is not told apart here.
	 */
	private void saveSecuritySetting(Intent intent) {
		String answer = intent.getStringExtra("answer");
		String userId = mApp.getUser_id();
		String questionId = intent.getStringExtra("questionId");
		String session = intent.getStringExtra("session");
		String activityName = intent.getStringExtra("activityName");
		Message msg = new Message();
		msg.what = 53;
		Bundle b = new Bundle();
		Map<String, String> response = mBusiness.saveSecuritySetting(userId, answer, questionId, session);
		if (response != null && !response.isEmpty()) {
			String responseCode = response.get("responseCode");
			if ("200".equals(responseCode)) {
				// check content type
				String contentType = response.get("contentType");
				if (checkContentType(contentType)) {
					String content = response.get("content");
					if (!"".equals(content) && content != null) {
						try {
							JSONObject obj = new JSONObject(content);
							if (obj.has("r")) {
								int status = Integer.parseInt(obj.getString("r"));
								switch (status) {
								case 1011:
									b.putString("info", getString(R.string.error_1011));
									break;
								case 1020:
									b.putString("info", getString(R.string.error_1020));
									break;
								case 1031:
									b.putString("info", getString(R.string.error_1031));
									break;
								default:
									b.putString("info", getString(R.string.status_error));
									break;
								}
							} else {
								msg.what = 153;
							}
						} catch (Exception e) { // unknow
							b.putString("info", getString(R.string.error_unknow));
							e.printStackTrace();
						}
					} else {
						msg.what = 153;
					}
				} else {
					b.putString("info", getString(R.string.response_exception));
				}
			} else { // other status code
				b.putString("info", getString(R.string.error_http_request));
			}
		} else { // response is null
			b.putString("info", getString(R.string.network_error));
		}
		
		msg.setData(b);
		Handler handler = mApp.getHandler(activityName);
		if(handler != null){
			handler.sendMessage(msg);
		} else {
			mApp.setLastMessage(activityName, msg);
		}
	}

	/**
	 * Checks the logged-in user again (username from the application; password and verification
	 * fields from the intent) before security settings open. Success replies 152 with u, s, qlt,
	 * qid and st passed on as userId, session, questionList, questionId and answer. A 401 replies
	 * 52 with a message chosen by r, plus the body's vmt and the first vty entry when vmt is
	 * present.
	 */
	private void enterSecuritySetting(Intent intent) {
		String username = mApp.getUsername();
		String password = intent.getStringExtra("password");
		String activityName = intent.getStringExtra("activityName");
		String vty = intent.getStringExtra("vty");
		String vtx = intent.getStringExtra("vtx");
		String vid = intent.getStringExtra("vid");
		Message msg = new Message();
		msg.what = 52;
		Bundle b = new Bundle();
		Map<String, String> response = mBusiness.enterSecuritySetting(username, password, vty, vtx, vid);
		if (response != null && !response.isEmpty()) {
			String responseCode = response.get("responseCode");
			String content = response.get("content");
			if ("200".equals(responseCode)) {
				// check content type
				String contentType = response.get("contentType");
				if (checkContentType(contentType)) {
					try {
						JSONObject obj = new JSONObject(content);
						if (!obj.has("r")) {
							msg.what = 152;
							String userId = obj.getString("u");
							String session = obj.getString("s");
							String questionList = obj.getString("qlt");
							String questionId = obj.getString("qid");
							String secureText = obj.getString("st");
							b.putString("userId", userId);
							b.putString("session", session);
							b.putString("questionList", questionList);
							b.putString("questionId", questionId);
							b.putString("answer", secureText);
						} else {
							b.putString("info", getString(R.string.status_error));
						}
					} catch (Exception e) { // unknow
						b.putString("info", getString(R.string.error_unknow));
						e.printStackTrace();
					}
				} else {
					b.putString("info", getString(R.string.response_exception));
				}
			} else if ("401".equals(responseCode)) { // status code 401, request
				// fail
				try {
					JSONObject obj = new JSONObject(content);
					String responseStatus = obj.getString("r");
					switch (Integer.parseInt(responseStatus)) {
					case 1011: // user name or password is
						// error
						b.putString("info", getString(R.string.error_account_or_pwd));
						break;
					case 1020:
						b.putString("info", getString(R.string.error_1020));
						break;
					case 1031:
						b.putString("info", getString(R.string.error_1031));
						break;
					case 1101: // verify code is error
						b.putString("info", getString(R.string.error_auth_code));
						// vmt is set to 1 for 1101; a vmt field in the body, read below, replaces
						// it.
						b.putString("vmt", "1");
						break;
					case 1104:
						b.putString("info", getString(R.string.error_1104));
						break;
					case 1110: // verify code is error
						b.putString("info", getString(R.string.error_auth_code));
						break;
					default:
						b.putString("info", getString(R.string.status_error));
						break;
					}

					if (obj.has("vmt")) { // error, second key verification is
						// need
						b.putString("vmt", obj.getString("vmt"));
						b.putString("vty", obj.getJSONArray("vty").getString(0));
					}
				} catch (Exception e) { // unknow exception
					b.putString("info", getString(R.string.error_unknow));
					e.printStackTrace();
				}
			} else { // other status code
				b.putString("info", getString(R.string.error_http_request));
			}
		} else { // response is null
			b.putString("info", getString(R.string.network_error));
		}
		msg.setData(b);
		Handler handler = mApp.getHandler(activityName);
		if(handler != null){
			handler.sendMessage(msg);
		} else {
			mApp.setLastMessage(activityName, msg);
		}
	}

	/**
	 * Requests new verification data for type vty and replies 180 with vda and vid, or 80 with an
	 * info text. The handler is looked up before the request, so if none was registered then, the
	 * message is parked even when the activity registers during the call.
	 */
	private void refreshGVC(Intent intent) {
		String activityName = intent.getStringExtra("activityName");
		String vty = intent.getStringExtra("vty");
		
		Handler handler = mApp.getHandler(activityName);
		Message msg = new Message();
		msg.what = 80;
		Bundle b = new Bundle();
		Map<String, String> response = mBusiness.refreshGVC(vty);
		if(null != response && !response.isEmpty()){
			String responseCode = response.get("responseCode");
			if("200".equals(responseCode)){
				String contentType = response.get("contentType");
				if(checkContentType(contentType)){
					try{
						String content = response.get("content");
						JSONObject obj = new JSONObject(content);
						if(!obj.has("r")){
							String verifyData = obj.getString("vda");
							String verifyId = obj.getString("vid");
							msg.what = 180;
							b.putString("vda", verifyData);
							b.putString("vid", verifyId);
						} else {
							b.putString("info", getString(R.string.status_error));
						}
					}catch(JSONException e){
						b.putString("info", getString(R.string.error_unknow));
						e.printStackTrace();
					}
				} else {
					b.putString("info", getString(R.string.response_exception));
				}
			} else {
				b.putString("info", getString(R.string.error_http_request));
			}
		} else {
			b.putString("info", getString(R.string.network_error));
		}
		msg.setData(b);
		if(handler != null){
			handler.sendMessage(msg);
		} else {
			mApp.setLastMessage(activityName, msg);
		}
	}
	
	/**
	 * Sets LOGINING while registering with the password and SIM slot (-1 when absent), which makes
	 * getInfo callers wait. Failures go through sendFailMessage: what 0 to RegisterActivity,
	 * UNLOGIN and the failure notification. Success saves the account, leaves status UNLOGIN,
	 * broadcasts login, replies 100 with username and password and posts the success notification.
	 * A JSON error after a 200 only resets status and posts the failure notification, without a
	 * message.
	 */
	private void register(Intent intent) {
		mApp.setStatus(AccountStatus.LOGINING);
		String password = intent.getStringExtra("password");
		int selectSimId = intent.getIntExtra("selectSimId", -1);
		Map<String, String> response = mBusiness.registerAccount(password, selectSimId);
		// clear register notification
		clearNotification(2);
		if (null != response && !response.isEmpty()) {
			// check response code
			String content = response.get("content");
			String responseCode = response.get("responseCode");
			LogUtil.i(TAG, "register ... content--" + content + " , responseCode = " + responseCode);
			// A null body is a failure whatever the status code is.
			if (content == null) {
				sendFailMessage();
			} else if ("200".equals(responseCode)) {
				// check content type
				String contentType = response.get("contentType");
				if (checkContentType(contentType)) {
					try {
						JSONObject obj = new JSONObject(content);
						Handler handler = mApp.getHandler("RegisterActivity");
						Message msg = new Message();

						if (obj.has("r")) {
							String status = obj.getString("r");
							switch (Integer.parseInt(status)) {
							case 1010:
								sendFailMessage();
								break;
							case 1011:
								sendFailMessage();
								break;
							case 1020:
								sendFailMessage();
								break;
							case 1030:
								sendFailMessage();
								break;
							case 1031:
								sendFailMessage();
								break;
							case 1100:
								sendFailMessage(getResources().getString(R.string.error_1100));
								break;
							case 1103:
								sendFailMessage(getResources().getString(R.string.error_1103));
								break;
							default:
								sendFailMessage();
								break;
							}
						} else {
							// register successfully
							String user_id = obj.getString("u");
							String username = obj.getString("tn");
							// Only the last 11 characters of a longer tn are kept: a 13-character
							// value loses its first 2, and one of exactly 11 stays whole since the
							// substring starts at 0. Values of 10 characters or fewer are kept as
							// they are.
							if(username.length() > 10){
								username = username.substring(username.length()-11);
							}
							mApp.setPass_plain(Utils.createPassKey(password));
							// saveAccount hashes the same password again to build pass_key, so
							// pass_plain and pass_key stay consistent with each other.
							saveAccount(user_id, username, password);
							mApp.setStatus(AccountStatus.UNLOGIN);
							msg.what = 100;
							Bundle b = new Bundle();
							b.putString("username", username);
							b.putString("password", password);
							msg.setData(b);

							Intent i = new Intent();
							i.setAction("com.obtatec.account.broadcast.loginresult");
							i.putExtra("login_result", "login");
							sendBroadcast(i);
							
							if (handler != null) {
								handler.sendMessage(msg);
							} else {
								mApp.setLastMessage("RegisterActivity", msg);
							}
							// show notification(register successfully)
							sendNotification(true);
						}
						
						// wid is only logged.
						if(obj.has("wid")){
							String wid = obj.getString("wid");
							LogUtil.i("TAG", "wid="+wid);
						}
					} catch (JSONException e) {
						mApp.setStatus(AccountStatus.UNLOGIN);
						e.printStackTrace();
						// show notification(register fail)
						sendNotification(false);
					}
				} else {
					sendFailMessage(getString(R.string.response_exception));
				}
			} else { // register fail
				sendFailMessage();
			}
		} else {
			sendFailMessage();
		}
	}

	/**
	 * Puts the text under the status key with what 0; the no-argument form below does the same
	 * with register_fail as text. Both also reset status to UNLOGIN and post the failure
	 * notification.
	 */
	private void sendFailMessage(String info){
		Handler handler = mApp.getHandler("RegisterActivity");
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("status", info);
		msg.setData(bundle);
		msg.what = 0;
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			mApp.setLastMessage("RegisterActivity", msg);
		}
		mApp.setStatus(AccountStatus.UNLOGIN);
		// show notification(register fail)
		sendNotification(false);
	}
	
	private void sendFailMessage(){
		Handler handler = mApp.getHandler("RegisterActivity");
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("status", getResources().getString(R.string.register_fail));
		msg.setData(bundle);
		msg.what = 0;
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			mApp.setLastMessage("RegisterActivity", msg);
		}
		mApp.setStatus(AccountStatus.UNLOGIN);
		// show notification(register fail)
		sendNotification(false);
	}
	
	/**
	 * Acts only when the application already records LOGIN, and only on 401 replies: r 1011 logs
	 * out, r 1050 re-syncs the clock and retries up to twice. Any non-401 status resets
	 * retryCount. No activity is told the outcome.
	 */
	private void autoLogin() {
		AccountStatus status = mApp.getStatus();
		if (AccountStatus.LOGIN == status) {
			String user_id = mApp.getUser_id();
			String pass_key = mApp.getPass_key();
			Map<String, String> response = mBusiness.autoLogin(user_id, pass_key, null);
			LogUtil.i(TAG, "AUTO LOGIN RESPONSE=" + response);
			if (response != null && !response.isEmpty()) {
				String responseCode = response.get("responseCode");
				if("401".equals(responseCode)){ // status code 401
					String json = response.get("content");
					try{
						JSONObject obj = new JSONObject(json);
						if(obj.has("r")){
							String r = obj.getString("r");
							switch(Integer.parseInt(r)){
							case 1011:
								logout();
								break;
							case 1050:
								String dateStr = response.get("Date");
								adjustTime(dateStr);
								if (retryCount < 2) {
									retryCount++;
									autoLogin();
								} else {
									retryCount = 0;
								}
								break;
							}
						}
					} catch(Exception e){
						e.printStackTrace();
					}
				} else {
					retryCount = 0;
				}
			}
		}
	}

	/**
	 * Logs in with the intent's credentials and optional verification fields and replies to
	 * activityName: 110 with a welcome text on success, 10 with an info text otherwise. Success
	 * stores the account (status LOGIN), broadcasts login, takes the clock offset from Date and
	 * notifies observers of the accountStatus URI. A 401 sets UNLOGIN and explains r, adding vmt
	 * and the first vty entry when vmt is present.
	 */
	private void login(Intent intent) throws Exception {
		LogUtil.i(TAG, "login()");
		String activityName = intent.getStringExtra("activityName");
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
		String vtx = intent.getStringExtra("vtx");
		String vid = intent.getStringExtra("vid");
		String vty = intent.getStringExtra("vty");
		Map<String, String> response = mBusiness.loginAccount(username, password, vtx, vid, vty);
		Message msg = new Message();
		msg.what = 10;
		Bundle b = new Bundle();
		if(null != response && !response.isEmpty()){
			String responseCode = response.get("responseCode");
			String content = response.get("content");
			if ("200".equals(responseCode)) {
				// check contentType
				String contentType = response.get("contentType");
				if (checkContentType(contentType)) {
					try {
						JSONObject obj = new JSONObject(content);
						if (obj.has("r")) {
							b.putString("info", getString(R.string.status_error));
						} else {
							String user_id = obj.getString("u");
							// The plain password from the intent is hashed in saveAccount; the
							// stored pass_key also depends on the user id returned in u.
							saveAccount(user_id, username, password);
							msg.what = 110;
							b.putString("info", 
									new StringBuilder()
											.append(getResources().getString(R.string.welcomes))
											.append(username)
											.append(getResources().getString(R.string.gionee_user)).toString());
							Intent i = new Intent();
							i.setAction("com.obtatec.account.broadcast.loginresult");
							i.putExtra("login_result", "login");
							sendBroadcast(i);
							LogUtil.i(TAG, "AUTO LOGIN SUCCESS");

							// adjsut server time
							if (response.containsKey("Date")) {
								// DateUtils.parseDate throws DateParseException, which the
								// JSONException catch below does not handle, so an unparsable Date
								// ends login before the reply is sent.
								long serverTime = DateUtils.parseDate(response.get("Date")).getTime()/ 1000;
								long clientTime = System.currentTimeMillis() / 1000;
								long timeDiff = serverTime - clientTime;
								SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
								SharedPreferences.Editor ed = sp.edit();
								ed.putLong("timeDiff", timeDiff);
								ed.commit();
								mApp.setTimeDiff(timeDiff);
							}

							// Content observers on this URI learn that the status changed; logout
							// notifies the same URI.
							Uri uri = Uri.parse("content://com.obtatec.account/accountStatus");
							getContentResolver().notifyChange(uri, null);
						}
					} catch (JSONException e) {
						mApp.setStatus(AccountStatus.UNLOGIN);
						b.putString("info", getString(R.string.error_unknow));
						e.printStackTrace();
					}
				} else {
					b.putString("info", getString(R.string.response_exception));
				}
			} else if ("401".equals(responseCode)) { // status code 401, request fail
				try {
					mApp.setStatus(AccountStatus.UNLOGIN);
					JSONObject obj = new JSONObject(content);
					String responseStatus = obj.getString("r");
					switch (Integer.parseInt(responseStatus)) {
					case 1011: // user name or password is error
						b.putString("info", getString(R.string.error_account_or_pwd));
						break;
					case 1020:
						b.putString("info", getString(R.string.error_1020));
						break;
					case 1031:
						b.putString("info", getString(R.string.error_1031));
						break;
					case 1101: // verify code is error
						b.putString("info", getString(R.string.error_auth_code));
						b.putString("vmt", "1");
						break;
					case 1104: 
						b.putString("info", getString(R.string.error_1104));
						break;
					case 1110: // verify code is error
						b.putString("info", getString(R.string.error_auth_code));
						break;
					default:
						b.putString("info", getString(R.string.status_error));
						break;
					}
					if (obj.has("vmt")) { // error, second key verification is need
						String vmt = obj.getString("vmt");
						JSONArray vtyArray = obj.getJSONArray("vty");
						String verifyType = vtyArray.getString(0);
						b.putString("vmt", vmt);
						b.putString("vty", verifyType);
					}
				} catch (JSONException e) { // unknow exception
					mApp.setStatus(AccountStatus.UNLOGIN);
					b.putString("info", getString(R.string.error_unknow));
					e.printStackTrace();
				}
			} else { // other status code
				b.putString("info", getString(R.string.error_http_request));
			}
		} else { // response is null
			b.putString("info", getResources().getString(R.string.network_error));
		}

		msg.setData(b);
		Handler handler = mApp.getHandler(activityName);
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			mApp.setLastMessage(activityName, msg);
		}
	}
	
	
	/**
	 * Sends the same request as login but only checks the credentials: 241 on success, 240 with
	 * info otherwise. Nothing is stored locally, the status is not changed and no broadcast is
	 * sent, so the current session data stays as it was.
	 */
	private void authentication(Intent intent) throws Exception {
		LogUtil.i(TAG, "authentication()");
		String activityName = intent.getStringExtra("activityName");
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
		String vtx = intent.getStringExtra("vtx");
		String vid = intent.getStringExtra("vid");
		String vty = intent.getStringExtra("vty");
		Map<String, String> response = mBusiness.loginAccount(username, password, vtx, vid, vty);
		Message msg = new Message();
		msg.what = 240;
		Bundle b = new Bundle();
		if(null != response && !response.isEmpty()){
			String responseCode = response.get("responseCode");
			String content = response.get("content");
			if ("200".equals(responseCode)) {
				// check contentType
				String contentType = response.get("contentType");
				if (checkContentType(contentType)) {
					try {
						JSONObject obj = new JSONObject(content);
						if (obj.has("r")) {
							b.putString("info", getString(R.string.status_error));
						} else {
							msg.what = 241;
							LogUtil.i(TAG, "Authentication SUCCESS");
						}
					} catch (JSONException e) {
						b.putString("info", getString(R.string.error_unknow));
						e.printStackTrace();
					}
				} else {
					b.putString("info", getString(R.string.response_exception));
				}
			} else if ("401".equals(responseCode)) { // status code 401, request fail
				try {
					JSONObject obj = new JSONObject(content);
					String responseStatus = obj.getString("r");
					switch (Integer.parseInt(responseStatus)) {
					case 1011: // user name or password is error
						b.putString("info", getString(R.string.error_account_or_pwd));
						break;
					case 1020:
						b.putString("info", getString(R.string.error_1020));
						break;
					case 1031:
						b.putString("info", getString(R.string.error_1031));
						break;
					case 1101: // verify code is error
						b.putString("info", getString(R.string.error_auth_code));
						b.putString("vmt", "1");
						break;
					case 1104: 
						b.putString("info", getString(R.string.error_1104));
						break;
					case 1110: // verify code is error
						b.putString("info", getString(R.string.error_auth_code));
						break;
					default:
						b.putString("info", getString(R.string.status_error));
						break;
					}
					
					if (obj.has("vmt")) { // error, second key verification is need
						String vmt = obj.getString("vmt");
						JSONArray vtyArray = obj.getJSONArray("vty");
						String verifyType = vtyArray.getString(0);
						b.putString("vmt", vmt);
						b.putString("vty", verifyType);
					}
				} catch (JSONException e) { // unknow exception
					b.putString("info", getString(R.string.error_unknow));
					e.printStackTrace();
				}
			} else { // other status code
				b.putString("info", getString(R.string.error_http_request));
			}
		} else { // response is null
			b.putString("info", getResources().getString(R.string.network_error));
		}

		msg.setData(b);
		Handler handler = mApp.getHandler(activityName);
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			mApp.setLastMessage(activityName, msg);
		}
	}

	
	/**
	 * Removes every account and Weibo key from preferences, resets the application fields to null,
	 * status to UNLOGIN and bind status to false, calls AccountUtil, then broadcasts logout and
	 * notifies the accountStatus URI. Reached from task 3, from autoLogin, getToken and
	 * getBaiduPcsToken on r 1011, and from the binder's logout method.
	 */
	private void logout() {
		SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("status")
			.remove("username")
			.remove("user_id")
			.remove("pass_key")
			.remove("imsi")
			.remove("weiboAccessToken")
			.remove("weiboRefreshToken")
			.remove("weiboUid")
			.remove("weiboExpiresTime")
			.remove("weiboRemindTime")
			.remove("weiboName")
			.remove("getBindStatuesSuccess");
		editor.commit();
		mApp.setStatus(AccountStatus.UNLOGIN);
		mApp.setUser_id(null);
		mApp.setUsername(null);
		mApp.setPass_key(null);
		mApp.setWeiboAccessToken(null);
		mApp.setWeiboExpiresTime(null);
		mApp.setWeiboName(null);
		mApp.setWeiboRefreshToken(null);
		mApp.setWeiboRemindTime(null);
		mApp.setWeiboUid(null);
		mApp.setGetBindStatusSuccess(false);
		AccountUtil.removeAmigoAccount();

		Intent intent = new Intent();
		intent.setAction("com.obtatec.account.broadcast.loginresult");
		intent.putExtra("login_result", "logout");
		sendBroadcast(intent);

		Uri uri = Uri.parse("content://com.obtatec.account/accountStatus");
		getContentResolver().notifyChange(uri, null);
	}

	/**
	 * Both passwords are hashed before sending: the old one as createPassKey(userId + ":" +
	 * createPassKey(old)), the same shape saveAccount stores as pass_key, and the new one as
	 * createPassKey(new) only. An empty 200 body means success: the account is saved again so the
	 * stored pass_key follows the new password, and 140 is sent. Otherwise what stays 40 with a
	 * message from r; 1050 re-syncs the clock and retries up to twice.
	 */
	private void modifyPassword(Intent intent) {
		String activityName = intent.getStringExtra("activityName");
		String password = intent.getStringExtra("password");
		String passPlain = Utils.createPassKey(password);
		String userId = mApp.getUser_id();
		String passKey = Utils.createPassKey(userId + ":" + passPlain);
		String newPassword = intent.getStringExtra("newPassword");
		String newPassPlain = Utils.createPassKey(newPassword);
		Map<String, String> response = mBusiness.modifyPassword(passKey, newPassPlain, userId);
		Message msg = new Message();
		msg.what = 40;
		Bundle b = new Bundle();
		if(null != response && !response.isEmpty()){
			String responseCode = response.get("responseCode");
			String content = response.get("content");
			if("200".equals(responseCode)){
				// check content type
				String contentType = response.get("contentType");
				if(checkContentType(contentType)){
					try{
						Log.i(TAG, "content=" + content);
						// Only an exactly empty body counts as success; a non-empty body without r
						// leaves what 40 and no info text.
						if ("".equals(content)) { // modify password successful
							retryCount = 0;
							String username = mApp.getUsername();
							saveAccount(mApp.getUser_id(), username, newPassword);
							msg.what = 140;
							b.putString("info", getString(R.string.password_motify_success));
						} else {
							JSONObject obj = new JSONObject(content);
							if (obj.has("r")) {
								b.putString("info", getString(R.string.status_error));
							}
						} 
					} catch(JSONException e){
						b.putString("info", getString(R.string.error_unknow));
						e.printStackTrace();
					}
				} else {
					b.putString("info", getString(R.string.response_exception));
				}
			} else if("401".equals(responseCode)){ // status code 401
				try {
					JSONObject obj = new JSONObject(content);
					if (obj.has("r")) {
						String status = obj.getString("r");
						// request fail
						switch (Integer.parseInt(status)) {
						case 1011: // password is error
							b.putString("info", getString(R.string.error_old_pwd));
							msg.setData(b);
							break;
						case 1020:
							b.putString("info", getString(R.string.error_1020));
							break;
						case 1031:
							b.putString("info", getString(R.string.error_1031));
							break;
						case 1050:
							String dateStr = response.get("Date");
							adjustTime(dateStr);
							if (retryCount < 2) {
								retryCount++;
								modifyPassword(intent);
								return;
							} else {
								retryCount = 0;
							}
							break;
						case 1101: // verify code is error
							b.putString("info", getString(R.string.error_auth_code));
							b.putString("vmt", "1");
							break;
						case 1110: // verify code is error
							b.putString("info", getString(R.string.error_auth_code));
							break;
						default:
							b.putString("info", getString(R.string.status_error));
							break;
						}

						if (obj.has("vmt")) {
							String vmt = obj.getString("vmt");
							JSONArray vtyArray = obj.getJSONArray("vty");
							String verifyType = vtyArray.getString(0);
							b.putString("vmt", vmt);
							b.putString("vty", verifyType);
						}
					}
				} catch (JSONException e) { // unknow
					b.putString("info", getString(R.string.error_unknow));
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				b.putString("info", getResources().getString(R.string.error_http_request));
			}
		} else {
			b.putString("info", getResources().getString(R.string.network_error));
		}
		msg.setData(b);
		Handler handler = mApp.getHandler(activityName);
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			mApp.setLastMessage(activityName, msg);
		}
	}

	/**
	 * Fetches a token for appId with the stored user id and pass_key and returns either the bare
	 * as value or a JSON status string. On 401: 1011 logs out and returns unlogin with reason
	 * 1011; 1050, after a clock re-sync, and 1051 retry up to twice; 1012 and other codes return
	 * login with reason error_ plus r, e.g. r 1104 gives reason error_1104. On 200, the r codes
	 * listed below map to error strings and other codes return null. Exhausted retries, other
	 * statuses and parse errors return null.
	 */
	private String getToken(String appId, String gvCode_text) {
		String result;
		long threadId = Thread.currentThread().getId();
		String threadName = Thread.currentThread().getName();
		LogUtil.i(TAG, "ThreadId=" + threadId + ", ThreadName=" + threadName);
		String user_id = mApp.getUser_id();
		String pass_key = mApp.getPass_key();
		Map<String, String> response = mBusiness.httpGetToken(user_id, pass_key, appId, gvCode_text);
		if (response != null && !response.isEmpty()) {
			String json = response.get("content");
			String responseCode = response.get("responseCode");
			if ("401".equals(responseCode)) {
				// request token fail
				LogUtil.i(TAG, "GET TOKEN 401");
				result = null;
				try {
					JSONObject obj = new JSONObject(json);
					String responseStatus = obj.getString("r");
					switch (Integer.parseInt(responseStatus)) {
					case 1011: // logout
						logout();
						result = new StringBuilder("{")
								.append("\"status\":\"unlogin\",")
								.append("\"reason\":\"").append(responseStatus)
								.append("\"").append("}").toString();
						break;
					case 1012:
						LogUtil.i(TAG, "应用不存在（app-id不正确）");
						// app_id not exists
						result = "{\"status\":\"login\",\"reason\":\"error_1012\"}";
						break;
					case 1050:
						String dateStr = response.get("Date");
						adjustTime(dateStr);
						if (retryCount < 2) {
							retryCount++;
							// The nested result replaces this one, so a nested failure returns
							// null here too.
							result = getToken(appId, gvCode_text);
						} else {
							retryCount = 0;
						}
						break;
					case 1051:
						if (retryCount < 2) {
							retryCount++;
							result = getToken(appId, gvCode_text);
						} else {
							retryCount = 0;
						}
						break;
					default:
						result = new StringBuilder("{")
								.append("\"status\":\"login\",")
								.append("\"reason\":\"error_")
								.append(responseStatus).append("\"")
								.append("}").toString();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (DateParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if ("200".equals(responseCode)) {
				result = null;
				try {
					JSONObject obj = new JSONObject(json);
					if (obj.has("r")) {
						String status = obj.getString("r");
						switch (Integer.parseInt(status)) {
						case 1010:
							result = "{\"status\":\"login\",\"reason\":\"error_1010\"}";
							break;
						case 1011:
							result = "{\"status\":\"login\",\"reason\":\"error_1011\"}";
							break;
						case 1020:
							result = "{\"status\":\"login\",\"reason\":\"error_1020\"}";
							break;
						case 1030:
							result = "{\"status\":\"login\",\"reason\":\"error_1030\"}";
							break;
						case 1031:
							result = "{\"status\":\"login\",\"reason\":\"error_1031\"}";
							break;
						default:
							break;
						}
					} else {
						retryCount = 0;
						// obtain token
						result = obj.getString("as");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else { // other status code
				result = null;
			}
		} else { // response is null
			result = null;
		}
		return result;
	}
	
	/**
	 * Each bind gets a new stub; all of them share this service's mApp and mBusiness.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.i(TAG, "onBind()");
		return new GNAccountInterfaceImpl();
	}
	
    /**
     * Stub methods run on binder threads and return JSON text assembled by string concatenation,
     * with values inserted without escaping.
     */
    public class GNAccountInterfaceImpl extends GNAccountInterface.Stub {
    	
		/**
		 * Returns unlogin JSON, or for a logged-in user an object with user_id, tel_no and the
		 * token, or the status JSON that getToken produced. While status is LOGINING it polls
		 * every 300 ms until register or login changes it, then continues as LOGIN unless the
		 * status became UNLOGIN. Handing out a token also queues a statistics upload.
		 */
		@Override
		public String getInfo(String appId) throws RemoteException {
			long threadId = Thread.currentThread().getId();
			LogUtil.i(TAG, "getInfo thread = " + threadId);
			String info;
			AccountStatus status = mApp.getStatus();
			LogUtil.i(TAG, "status = " + status);
			switch (status) {
			case UNLOGIN:
				info = "{"
					+ "\"status\":\"unlogin\","
					+ "\"reason\":\"unlogin\""
					+ "}";
				break;
			case LOGINING:
				while (AccountStatus.LOGINING == mApp.getStatus()) {
					try {
						Thread.sleep(300);
						LogUtil.i(TAG, "WAIT FOR LOGINING");
					} catch (InterruptedException e) {
						LogUtil.e(TAG, "getInfo() exception=" + e);
						e.printStackTrace();
					}
				}
				if (mApp.getStatus() == AccountStatus.UNLOGIN) {
					info = "{"
						+ "\"status\":\"unlogin\","
						+ "\"reason\":\"unlogin\""
						+ "}";
					break;
				}
				// logged in now, continue as LOGIN
			case LOGIN:
				String username = mApp.getUsername();
				String user_id = mApp.getUser_id();
				String token = getToken(appId, null);
				if(token != null){
					try {
						JSONObject obj = new JSONObject(token);
						if(obj.has("status")){
							info = token;
						} else {
							// Reached only when the token parsed as a JSON object without status,
							// so it is nested as an object, e.g.
							// {"user_id":"u1","tel_no":"t1","token":{...}}; a token that is not
							// JSON object text ends in the catch below and returns null.
							info = "{"
								+ "\"user_id\":\"" + user_id + "\","
								+ "\"tel_no\":" + "\"" + username + "\","
								+ "\"token\":"+ token
								+ "}";
							startUploadDataStatTask();
						}
					} catch (JSONException e) {
						LogUtil.e(TAG, "getInfo() exception=" + e);
						e.printStackTrace();
						info = null;
					}
				} else {
					info = "{\"status\":\"login\",\"reason\":\"get token error\"}";
				}
				break;
			default:
				info = "{"
					+ "\"status\":\"unlogin\","
					+ "\"reason\":\"unlogin\""
					+ "}";
				break;
			}
			return info;
		}
		
		/**
		 * Reads the application fields without any request; user_id and tel_no are included only
		 * for LOGIN, and LOGINING is reported as unlogin.
		 */
		@Override
		public String getAccountStatus() throws RemoteException {
			long threadId = Thread.currentThread().getId();
			LogUtil.i(TAG, "getAccountStatus thread = " + threadId);
			AccountStatus status = mApp.getStatus();
			String user_id = mApp.getUser_id();
			String tel_no = mApp.getUsername();
			String result;
			if(AccountStatus.LOGIN == status){
				result = "{"
					+ "\"status\":\"login\","
					+ "\"user_id\":" + "\"" + user_id + "\","
					+ "\"tel_no\":" + "\"" + tel_no + "\""
					+ "}";
			} else {
				result  = "{\"status\":\"unlogin\"}";
			}
			LogUtil.i(TAG, "getAccountStatus() result = " + result);
			return result;
		}

		@Override
		public String getUserId() throws RemoteException {
			String userId = mApp.getUser_id();
			return userId;
		}
		
		/**
		 * Returns unlogin when logged out. With no stored token and no recorded bind success, or
		 * when the stored token equals oldAccessToken, it asks the server: a new token gives
		 * access_token, uid and appkey, the same token gives unRefresh, and no token gives unBind.
		 * A stored token that differs from oldAccessToken is returned from preferences without a
		 * request. A token fetched here is not written to preferences, and errors return null.
		 */
		@Override
		public String getWeiboAccessToken(String oldAccessToken) {
			SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
			String accessToken = sp.getString("weiboAccessToken", "");
			String s;
			if(AccountStatus.UNLOGIN == mApp.getStatus()){
				s = "{"
					+ "\"status\":\"unlogin\""
					+ "}";
			} else if("".equals(accessToken) && !mApp.isGetBindStatusSuccess()){
				try {
					String response = getAccessToken(new int[]{1});
					if(response != null){
						JSONObject obj = new JSONObject(response);
						if(!obj.has("r")){
							JSONObject obj2 = obj.getJSONObject("1");
							String access_token = obj2.getString("access_token");
							String uid = obj2.getString("cid");
							if(oldAccessToken.equals(access_token)){
								s = "{"
									+ "\"status\":\"unRefresh\""
									+ "}";
							} else {
								s = "{"
									+ "\"access_token\":\"" + access_token + "\","
									+ "\"uid\":" + "\"" + uid + "\","
									+ "\"appkey\":\"" + "YOUR_WEIBO_APP_KEY" + "\""
									+ "}";
							}
						} else {
							s = "{\"status\":\"unBind\"}";
						}
					} else {
						s = "{\"status\":\"unBind\"}";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					s = null;
				} catch (Throwable e) {
					e.printStackTrace();
					s = null;
				}
			} else if (accessToken.equals(oldAccessToken) == false){
				String uid = sp.getString("weiboUid", "");
				s = "{"
					+ "\"access_token\":\"" + accessToken + "\","
					+ "\"uid\":\"" + uid + "\","
					+ "\"appkey\":\"" + "YOUR_WEIBO_APP_KEY" + "\""
					+ "}";
			} else { // equal
				try {
					String response = getAccessToken(new int[]{1});
					if(response != null){
						JSONObject obj = new JSONObject(response);
						if(!obj.has("r")){
							JSONObject obj2 = obj.getJSONObject("1");
							String access_token = obj2.getString("access_token");
							String uid = obj2.getString("cid");
							if(oldAccessToken.equals(access_token)){
								s = "{"
									+ "\"status\":\"unRefresh\""
									+ "}";
							} else {
								s = "{"
									+ "\"access_token\":\"" + access_token + "\","
									+ "\"uid\":" + "\"" + uid + "\","
									+ "\"appkey\":\"" + "YOUR_WEIBO_APP_KEY" + "\""
									+ "}";
							}
						} else {
							s = "{\"status\":\"unBind\"}";
						}
					} else {
						s = "{\"status\":\"unBind\"}";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					s = null;
				} catch (Throwable e) {
					e.printStackTrace();
					s = null;
				}
			}
			return s;
		}
		
		/**
		 * Needs LOGIN and a non-empty device id, otherwise returns unlogin or null. A reply
		 * without r returns the JSON under key "2"; when invalidToken is empty, its access_token
		 * is also passed to expansion. With r, 1011 logs out and returns unlogin, 1050 re-syncs
		 * the clock and retries up to twice, and 1012 or any other code returns null; a missing
		 * content key or any exception also returns null.
		 */
		@Override
		public String getBaiduPcsToken(String appId, String invalidToken) throws RemoteException {
			LogUtil.i(TAG, "getBaiduPcsToken() start");
			String baiduPcsTokenInfo = null;

			if (AccountStatus.LOGIN != mApp.getStatus()) {
				baiduPcsTokenInfo = "{\"status\":\"unlogin\"}";
				return baiduPcsTokenInfo;
			}

			TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String devid = tm.getDeviceId();

			if (TextUtils.isEmpty(devid)) {
				LogUtil.i(TAG, "devid = null");
				return null;
			}

			Map<String, String> response = mBusiness.getBaiduPcsToken(invalidToken,
					mApp.getUser_id(), mApp.getPass_key(), appId, devid);

			if (null == response || response.isEmpty()) {
				LogUtil.i(TAG, "null == response || response.isEmpty()");
				return null;
			}

			if (!response.containsKey("content")) {
				LogUtil.i(TAG, "response not has content");
				return null;
			}

			try {
				String content = response.get("content");
				JSONObject obj = new JSONObject(content);
				
				if (!obj.has("r")) {
					retryCount = 0;

					baiduPcsTokenInfo = obj.getString("2");
					if (TextUtils.isEmpty(invalidToken)) {
						JSONObject baiduPcsTokenInfoObj = new JSONObject(
								baiduPcsTokenInfo);

						if (baiduPcsTokenInfoObj.has("access_token")) {
							String accessToken = baiduPcsTokenInfoObj
									.getString("access_token");
							expansion(accessToken);
						} else {
							LogUtil.i(TAG, "not has access_token");
						}
					}

					return baiduPcsTokenInfo;
				}

				String responseStatus = obj
						.getString("r");
				LogUtil.i(TAG, "getBaiduPcsToken fail, r=" + responseStatus);
				switch (Integer.parseInt(responseStatus)) {
				case 1011: {
					logout();
					baiduPcsTokenInfo = "{\"status\":\"unlogin\"}";
					break;
				}

				case 1012: {
					LogUtil.i(TAG, "应用不存在（app-id不正确）");

					break;
				}

				case 1050: {
					String dateStr = response.get("Date");
					adjustTime(dateStr);

					if (retryCount < 2) {
						retryCount++;
						baiduPcsTokenInfo = getBaiduPcsToken(appId, invalidToken);
					} else {
						retryCount = 0;
					}

					break;
				}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e);
				e.printStackTrace();
				baiduPcsTokenInfo = null;
			}

			return baiduPcsTokenInfo;
		}

		/**
		 * Logs out exactly as task 3 does, then records stat_manual_logout in the same
		 * preferences; clearData later removes keys starting with stat_ after a successful upload.
		 */
		@Override
		public void logoutGioneeAccount() throws RemoteException {
			logout();
			DataStatisticsUtils.record(getSharedPreferences(Constants.GNACCOUNT,
					Context.MODE_PRIVATE), "stat_manual_logout");
		}

		/**
		 * Reads the stored username rather than the application status, so it reflects what
		 * saveAccount wrote and what logout removed.
		 */
		@Override
		public boolean hasAccountInfo() throws RemoteException {
			SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
			String username = sp.getString("username", "");
			return !TextUtils.isEmpty(username);
		}
		
		/**
		 * Records any caller-supplied item name; uploading and clearing happen in uploadDataStat.
		 */
		@Override
		public void dataStatistics(String statItem) throws RemoteException {
			SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
			DataStatisticsUtils.record(sp, statItem);
		}

		/**
		 * 百度账号拓展信息补全
		 * 
		 * @param accessToken
		 */
		private void expansion(final String accessToken) {
			// The Baidu OAuth calls run on a new thread for each call, so the binder method
			// returns without waiting for them; their results are only logged.
			if (null != accessToken) {
				Thread workThread = new Thread(new Runnable() {
					public void run() {
						LogUtil.i(TAG, "canExpansion start");
						// 是否需要补充用户信息
						BaiduOAuth oauthClient = new BaiduOAuth();
						int canExpansion = oauthClient.canExpansion(
								getApplicationContext(),
								AccountConstants.BaiduParameter.API_KEY, accessToken);
						LogUtil.i(TAG, "canExpansion = " + canExpansion);
						// Only canExpansion 1 leads to the expansion request; -1 and any other
						// value just log.
						switch (canExpansion) {
						case -1:
							LogUtil.i(TAG, "can not expansion");
							break;

						case 1:
							LogUtil.i(TAG, "can expansion, expansion start");
							// 补充Oauth方式登录的用户信息
							BaiduOAuthActionInfo.OAuthExpansionResponse expansionResponse = oauthClient
									.expansion(getApplicationContext(),
											AccountConstants.BaiduParameter.API_KEY, accessToken);
							int expansionResult = expansionResponse.errorCode;
							String expansionMessage = expansionResponse.message;
							LogUtil.i(TAG, "expansionResult:" + expansionResult);
							LogUtil.i(TAG, "expansionMessage:" + expansionMessage);
							break;

						default:
							LogUtil.i(TAG, "unknown error,can not expansion");
							break;
						}
					}
				});

				workThread.start();
			} else {
				LogUtil.i(TAG, "expansion(String mbOauth), accessToken is null");
			}
		}
    }

	/**
	 * Runs before onHandleIntent or onBind can use mApp and mBusiness, so both are ready by then.
	 * sInstance exposes the running service through getsInstance and is cleared in onDestroy.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mApp = (GNAccountSDKApplication) this.getApplication();
		mBusiness = new Business(this);
		sInstance = this;
		long threadId = Thread.currentThread().getId();
		LogUtil.i(TAG, "onCreate thread = " + threadId);
		LogUtil.i(TAG, "onCreate()");
		LogUtil.i(TAG, "mApp=" + mApp);
		LogUtil.i(TAG, "" + this);
	}

	/**
	 * IntentService stops itself once its queue is empty unless a client is still bound, so
	 * sInstance can be null between tasks.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		sInstance = null;
		LogUtil.i(TAG, "onDestroy()");
	}

	/**
	 * IntentService queues the intent for the worker thread in onStart, so the super call is what
	 * gets onHandleIntent to run.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtil.i(TAG, "onStart()");
	}

	/**
	 * super returns START_NOT_STICKY because this class never enables intent redelivery, so queued
	 * intents are lost if the process is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.i(TAG, "onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onRebind(Intent intent) {
		LogUtil.i(TAG, "onRebind()");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.i(TAG, "onUnbind()");
		return super.onUnbind(intent);
	}
	
	/**
	 * Derives pass_key as createPassKey(user_id + ":" + createPassKey(password)), e.g. for user id
	 * u1 the hash of "u1:" followed by the hashed password; only that key, not the password, is
	 * stored. Writes username, oldUsername, user_id, pass_key, status 1 and the
	 * ro.gn.gnznvernumber system property, then mirrors the fields into the application and sets
	 * LOGIN.
	 */
	private void saveAccount(String user_id, String username, String password){
		String pass_plain = Utils.createPassKey(password);
		String pass_key = Utils.createPassKey(user_id + ":" + pass_plain);
		SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("username", username);
		editor.putString("oldUsername", username);
		editor.putString("user_id", user_id);
		editor.putString("pass_key", pass_key);
		editor.putInt("status", 1);
		String gnznvernumber = SystemProperties.get("ro.gn.gnznvernumber",
				"");
		editor.putString("gnznvernumber", gnznvernumber);
		LogUtil.i(TAG, "save gnznvernumber = " + gnznvernumber);
		editor.commit();

		mApp.setUser_id(user_id);
		mApp.setUsername(username);
		mApp.setOldUsername(username);
		mApp.setPass_key(pass_key);
		mApp.setStatus(AccountStatus.LOGIN);
		LogUtil.i(TAG, "username=" + username + ",userId=" + user_id);
	}
	
	/**
	 * Prefix match, so values with parameters such as application/json; charset=utf-8 pass; null
	 * and any other type fail, which most callers report as response_exception.
	 */
	private boolean checkContentType(String contentType){
		if(null != contentType && 
				(contentType.startsWith("application/octet-stream") 
				|| contentType.startsWith("application/json")
				|| contentType.startsWith("text/xml"))){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 发送提示通知
	 * 注册成功,注册失败
	 * @param isSuccess
	 */
	private void sendNotification(boolean isSuccess){
		// Posts under id 100 with the default sound, so a new result replaces the previous one;
		// tapping it opens RegisterActivity through a PendingIntent with request code 0 and no
		// flags.
		LogUtil.i(TAG, "sendNOtification=" + isSuccess);
		String notificationText;
		if(isSuccess){
			notificationText = getString(R.string.notification_register_success);
		} else {
			notificationText = getString(R.string.notification_register_fail);
		}
		
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.id, notificationText, when);
		Intent intent = new Intent(this, RegisterActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification.contentIntent = pendingIntent;
		notification.defaults = Notification.DEFAULT_SOUND;
		RemoteViews rv = new RemoteViews(getPackageName(),R.layout.notification);
		rv.setTextViewText(R.id.notification_tv, notificationText);
		notification.contentView = rv;
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(100, notification);
	}
	
	/**
	 * Returning true from shouldOverrideUrlLoading makes the WebView skip the new URL, and nothing
	 * else opens it, so the preload stays on the first page and its own resources; the other
	 * overrides only log.
	 */
	class MyWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.i(TAG, "on page finished");
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			LogUtil.i(TAG, "onLoadResource :" + url);
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtil.i(TAG, "onPageStarted");
			super.onPageStarted(view, url, favicon);
		}
		
		
	}
	
	/**
	 * Needs a device id, which is passed through GNDecodeUtils.get and uploaded with the app
	 * version and the recorded statistics. Only a successful upload clears them, so after a
	 * failure they stay for the next upload.
	 */
	private void uploadDataStat() throws Exception{
		LogUtil.i(TAG, "uploadDataStat()");
		long threadId = Thread.currentThread().getId();
		String threadName = Thread.currentThread().getName();
		LogUtil.i(TAG, "ThreadId=" + threadId + ", ThreadName=" + threadName);
		SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
		TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if(TextUtils.isEmpty(imei)){
			LogUtil.i(TAG, "imei = null");
			return;
		}
		String encryptedImei = GNDecodeUtils.get(imei);
		String ver = mApp.getVer();
		if(DataStatisticsUtils.uploadData(sp, encryptedImei, ver)){
			LogUtil.i(TAG, "uploadDataStat success");
			clearData(sp);
		} else {
			LogUtil.i(TAG, "uploadDataStat fail");
		}
	}

	/**
	 * Every key starting with stat_ plus the time key is removed in one commit; other account keys
	 * in the same file are untouched. Keys are read from the map getAll returns while the removals
	 * build up in the editor.
	 */
	private void clearData(SharedPreferences sp){
		Map<String, ?> map = sp.getAll();
		SharedPreferences.Editor edt = sp.edit();
		Set<?> set = map.entrySet();
		Iterator<?> itr = set.iterator();
		while(itr.hasNext()){
			Map.Entry<String, ?> entry = (Map.Entry<String, ?>) itr.next();
			if(entry.getKey().startsWith("stat_")){
				edt.remove(entry.getKey());
			}
		}
		edt.remove("time");
		edt.commit();
	}
	
	/**
	 * Goes through startService so the upload runs as task 20 on the worker thread instead of the
	 * binder thread that called getInfo.
	 */
	private void startUploadDataStatTask(){
		Intent intent = new Intent(this, AccountService.class);
		intent.putExtra("task", 20);
		this.startService(intent);
	}
	
	/**
	 * 清除通知
	 * clear notification
	 * @param id : notification id
	 */
	private void clearNotification(int id){
		// Cancelling an id that is not showing has no effect.
		NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}
	
	/**
	 * 校正服务器时间
	 * adjust client time with server time
	 */
	private void adjustTime(String dateStr) throws Exception{
		// dateStr is an HTTP Date header; an unparsable value throws DateParseException, which
		// callers either catch or let end their task. The offset is whole seconds of server minus
		// client, e.g. a server time of 5010 s and a client time of 5000 s store 10, and it is
		// kept in both preferences and the application.
		Date date = DateUtils.parseDate(dateStr);
		long serverTime = date.getTime() / 1000;
		long clientTime = System.currentTimeMillis() / 1000;
		long timeDiff = serverTime - clientTime;
		SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putLong("timeDiff", timeDiff);
		ed.commit();
		mApp.setTimeDiff(timeDiff);
	}
}
