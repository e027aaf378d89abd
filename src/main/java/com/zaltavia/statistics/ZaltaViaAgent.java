/*
 * Static entry point of a statistics SDK: every public method except the trivial getters catches
 * and prints its own exceptions, so callers never see them. init stores the app and channel IDs,
 * sets up components through c_2 and only then sets the initialized flag, so it takes effect once.
 * onResume runs init itself, while the event and settings methods only log until initialization
 * has happened. The upload flag lives here and, within this class, is read only by
 * isUploadEnabled.
 */
package com.zaltavia.statistics;

import android.content.Context;

import com.zaltavia.statistics.a.m;
import com.zaltavia.statistics.a.y;
import com.zaltavia.statistics.c.c_2;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 数据统计分析器；
 * 友聚SDK统计分析接口。
 * 
 */
public final class ZaltaViaAgent {

	private final static String LOG_TAG = ZaltaViaAgent.class.getSimpleName();
	
	/**
	 * The two synchronized init overloads read and set this flag; the unsynchronized event methods
	 * only read it, and AtomicBoolean makes the write visible to them.
	 */
	private static AtomicBoolean initialized = new AtomicBoolean(false);

	/**
	 * Starts true and changes only through setUploadEnabled.
	 */
	private static AtomicBoolean uploadEnabled = new AtomicBoolean(true);

	/**
	 * 初始化SDK的内部组件，优先使用ApplicationContext
	 * 
	 * @param context 上下文
	 */
	private static void initSdk(Context context) {
		// When getApplicationContext returns null, the passed context is used instead.
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			m.a(LOG_TAG, "application is null");
			c_2.a(context);
		} else {
			c_2.a(appContext);
		}
	}
	
    private static boolean isInitialized() {
        return initialized.get();
    }

    private static boolean isNotInitialized() {
        return !isInitialized();
    }

    private static void markInitialized() {
        initialized.set(true);
    }
    
    /**
     * 返回应用ID
     * @return String appID
     */
	public static String getAppID() {
		return c_2.j();
	}

    /**
     * 返回由开发者定义的渠道ID
     * @return String ChannelID
     */
	public static String getChannelID() {
		return c_2.k();
	}

    /**
     * 返回SDK版本号
     * @return String SDKVersion
     */
    public static String getSDKVersion() {
        return c_2.m();
    }
    
	/**
	 * 初始化数据统计SDK的内部参数与组件，appID与渠道ID为空
	 * 
	 * @param context 上下文
	 */
    public static synchronized void init(Context context) {
    	try
		{
    		// This overload locks in empty IDs: if onResume runs before init(context, "app1",
    		// "ch1"), the later call sees the flag set and stores nothing.
    		if (isNotInitialized())
    		{   			    			
    			init(context, "", "");
    		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }

    /**
     * 初始化数据统计SDK的内部参数与组件，只在首次调用时生效
     * 
     * @param context 上下文
     * @param appID 应用ID
     * @param channelID 渠道ID
     */
    public static synchronized void init(Context context, String appID, String channelID) {
		try
		{	
			if (isNotInitialized())
			{	 			
		        // Returning here leaves the flag false, so a later init call can still succeed.
		        if (y.a(context)) {
		            m.a(LOG_TAG, "init , context is null");
		            return;
		        }
		
		        // 存储配置appID等信息
		        c_2.d(appID);
		        c_2.e(channelID);
		
		        // markInitialized comes last, so if storing the IDs or initSdk throws, the catch
		        // leaves the flag false and the next init retries.
		        initSdk(context);
		        markInitialized();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
	
	 /**
     * 检查是否允许上传数据到服务器
     * @return 是否允许上传
     */
    public static boolean isUploadEnabled() {
        return uploadEnabled.get();
    }
    
	/**
     * 程序中错误统计信息，在程序内部手动发现错误或者捕获异常时调用。
     * @param context 上下文
     * @param throwable 异常错误
     */
	public static void onError(Context context, Throwable throwable) {
		try
		{
			// onError checks initialization before the throwable, whereas onEvent checks eventId
			// first; either failed check just logs and returns.
			if(isNotInitialized())
			{
				m.a(LOG_TAG, "onError , SDK not initialized");
				return;
			}
			
	        if (y.a(throwable)) {
	            m.a(LOG_TAG, "onError ,throwable is null");
	            return;
	        }
	
	        c_2.e().a(throwable);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }

	/**
	 * 程序中事件追踪统计
	 * 
	 * @param context
	 * @param eventId
	 */
	public static void onEvent(Context context, String eventId) {
		// The overloads chain so that label defaults to "" and kvs to null before the full version
		// runs.
		onEvent(context, eventId, "");
	}
	
	/**
	 * 程序中事件追踪统计
	 * 
	 * @param context
	 * @param eventId
	 * @param label	
	 */
	public static void onEvent(Context context, String eventId, String label) {
		onEvent(context, eventId, label, null);
	}

	/**
	 * 程序中事件追踪统计
	 * 
	 * @param context
	 * @param eventId
	 * @param label	
	 * @param kvs
	 */
	public static void onEvent(Context context, String eventId, String label, Map<String, Object> kvs) {
		try
		{
			if (y.a(eventId)) {
				m.a(LOG_TAG, "onEvent , eventId is null");
				return;
	        }
			
	        if(isNotInitialized())
	        {
	        	m.a(LOG_TAG, "onEvent , SDK not initialized");
	        	return;
	        }
	        
	        c_2.e().onEvent(eventId, label, kvs);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
     * 视图结束统计,调用此接口捕获用户离开一个View
	 * @param context
	 * @param pageName 页面名称
     */
	public static void onPageEnd(Context context, String pageName) {
		try
		{		
			if (y.a(pageName)) {
				m.a(LOG_TAG, "onPageEnd , pageName is null");
		        return;
		    }
			
			// No return is needed here because the forwarding call sits in the else branch.
			if(isNotInitialized())
			{
				m.a(LOG_TAG, m.b("onPageEnd") + "SDK not init");
			}
			else
			{
				c_2.e().c(pageName);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	 /**
     * 视图开始统计,调用此接口捕获用户进入一个View
     * @param context 
     * @param pageName 页面名称
     */
	public static void onPageStart(Context context, String pageName) {
		try
		{		
			if (y.a(pageName)) {
				m.a(LOG_TAG, "onPageStart , pageName is null");
		        return;
			}
			
			if(isNotInitialized())
			{
				m.a(LOG_TAG, m.b("onPageStart") + "SDK not init");
			}
			else
			{
				c_2.e().b(pageName);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
     * 当应用程序（Activity）被切换到后台时调用。
     * 
     * @param context 当前Activity
     */
	public static void onPause(Context context) {
		try
		{
			if (y.a(context)) {
				m.a(LOG_TAG, "onPause , context is null");
		        return;
			}
			
			if(isNotInitialized())
			{
				m.a(LOG_TAG, "onPause , SDK not initialized");
				return;
			}
			
	        c_2.e().c(context);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
    /**
     * 当应用程序（Activity）启动时调用，未初始化时会先初始化SDK。
     * @param context
     */
	public static void onResume(Context context) {
		try
		{
			if (y.a(context)) {
				m.a(LOG_TAG, "onResume , context is null");
		        return;
		    }
			
			// init returns early when already initialized, so calling it on every resume is cheap.
			// The flag is not rechecked afterwards, so the next call runs even if init could not
			// initialize.
			init(context);
			
	        c_2.e().b(context);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    
	
	/**
	 * 设置是否关联用户体验改进计划
	 * 
	 * @param context
	 * @param fRapidSend
	 */
    public static void setAssociateUserImprovementPlan(Context context, boolean fRapidSend)
    {
    	try
		{
    		if(isNotInitialized())
    		{
    			m.a(LOG_TAG, m.b("setAssociateUserImprovementPlan") + "SDK not init");
    		}
    		else
    		{
    			// This setting goes to c_2 directly rather than through c_2.e() like the other
    			// setters.
    			c_2.a(fRapidSend);
    		}    		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
	 * 前、后台统计间隔
	 * 
	 * @param millis
	 */
    public static void setContinueSessionMillis(long millis)
    {
    	try
		{
    		if(isNotInitialized())
    		{
    			m.a(LOG_TAG, m.b("setContinueSessionMillis") + "SDK not init");
    		}
    		else
    		{
    			c_2.e().a(millis);
    		}    		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 开启定位信息上报
     * @param bEnabled
     */
    public static void setLocationEnabled(boolean bEnabled) {
    	try
    	{
    		if(isNotInitialized())
    		{
    			m.a(LOG_TAG, m.b("setLocationEnabled") + "SDK not init");
    		}
    		else
    		{
    			c_2.e().c(bEnabled);
    		}
    	}
    	catch(Exception e)
		{
			e.printStackTrace();
		}
    }

	/**
     * 开启全局的Exception捕获
     * 
     * @param bCatch
     *            true为开启捕获，false为关闭
     */
    public static void setReportUncaughtExceptions(boolean bCatch) {
    	try
		{
    		if(isNotInitialized())
    		{
    			m.a(LOG_TAG, "setReportUncaughtExceptions , SDK not initialized");
    		}
    		else
    		{
    			// The requested value is logged before it is forwarded.
    			m.b(LOG_TAG, m.b("setReportUncaughtExceptions") + bCatch);
    			c_2.e().d(bCatch);
    		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }

    /**
     * 设置是否启用上传数据到服务器(默认为可用)
     * 
     * @param enabled
     */
    public static void setUploadEnabled(boolean enabled) {
        // There is no initialization check here, so the flag can be set before init.
        uploadEnabled.set(enabled);
    }
    
}
