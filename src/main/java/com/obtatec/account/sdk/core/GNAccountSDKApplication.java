/*
 * Holds the process-wide account state: ids, pass key, passwords, social-login tokens, display
 * fields and the server time offset, loaded from the account SharedPreferences by initStatus. In
 * the app itself onCreate makes the running instance the singleton, picks the server environment
 * from marker files, loads the stored state, starts statistics and builds the user-agent strings.
 * An SDK caller gets a bare instance from getInstance and must call inite before anything reads
 * preferences, because getSp and initStatus go through getContext. Screens register Handlers by
 * name so work can reach them, and can leave one pending Message per name that is handed out once.
 * Setters here change only memory; PreferenceKeys.setTimeDiff is one caller that also writes the
 * preference.
 */
package com.obtatec.account.sdk.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obtatec.account.AccountConstants;
import com.obtatec.account.AccountService;
import com.obtatec.account.GNDecodeUtils;
import com.obtatec.account.LogUtil;
import com.obtatec.account.guide.Constants;
import com.obtatec.account.sdk.core.statics.StaticsAssistant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GNAccountSDKApplication extends Application {
	
    private static final String TAG = "GNAccountSDKApplication";
    public static String thremeType;
	private String user_id;
    private String username;
    private String oldUsername;
    private String pass_key;
    /**
     * Null until initStatus runs; a stored status other than 0 or 1 leaves it unchanged, so
     * isLogined then stays false.
     */
    private AccountStatus status;
    private boolean exitLogin;				// 判断用户是否点击了退出账户
    private String weiboUid;
    private String weiboAccessToken;
    private String weiboRefreshToken;
    private String weiboName;
    private String weiboExpiresTime;
    private String weiboRemindTime;
    /**
     * Server time minus phone time in seconds, restored from the timeDiff preference by
     * initStatus.
     */
    private long timeDiff = 0;
   
    /**
     * Restored only when the stored status is 1, from the key getBindStatuesSuccess as spelled
     * there.
     */
    private boolean getBindStatusSuccess = false;
   
    // 用于acitivity的页面内消息传递
    private Map<String,Handler> handlerMap = new HashMap<String, Handler>();
    
    // 用于tab切换，当主页面不可见时，其他切换界面的消息会被执行
    private Map<String,Message> lastMsgMap = new HashMap<String, Message>();
    
    /**
     * One Toast shared by every showToast overload; after the first call the same Toast gets new
     * text instead of a new Toast being made.
     */
    private Toast mToast;
    /**
     * Plain password restored from key p; getPassword/setPassword and getPass_plain/setPass_plain
     * read and write this same field.
     */
    private String pass_plain;
    
    /** SIM列表 */
    private ArrayList<String> mSimList;
    
    /**
     * Built by initUAInfo as model/system version/package/versionName/encoded IMEI; mVer is the
     * same string without the IMEI part.
     */
    private String mUAInfo;
    private String mVer;
    private String mEncryptedImei;

    // The running application (set in onCreate), or the instance an SDK caller set up with inite.
    private static GNAccountSDKApplication sInstance;
    /**
     * Null in an instance made by getInstance until inite runs; onCreate sets it to the
     * application itself.
     */
    private Context mContext;
    private String appid;
    private String email;
    private String passwordSetSeesion;
    private String urPriDisplayName;
    /**
     * Default account kind until initStatus maps the stored accountType.
     */
    private CurrentLoginAccount mCurrentLoginAccount = CurrentLoginAccount.GIONEE;
    private String mSNSType;
    private String tencentOpenId;
    private String tencentNickName;

    /**
     * The running application. In a process where this class is not the application (an SDK
     * caller), an instance is made here and inite(Context) gives it its context.
     */
    public static synchronized GNAccountSDKApplication getInstance() {
        // Synchronized so two threads cannot create two instances; an instance made here has no
        // context, so getContext returns null and getSp throws NullPointerException until inite is
        // called.
        if (sInstance == null) {
            sInstance = new GNAccountSDKApplication();
        }
        return sInstance;
    }

    public void inite(Context context) {
        // Only the first inite loads the stored state; a later call, or one after onCreate already
        // set the context, swaps the context without reloading.
        boolean hadContext = mContext != null;
        Context appContext = context.getApplicationContext();
        // The application context lives as long as the process, unlike an Activity passed in; the
        // given context is used only when that is null.
        mContext = appContext != null ? appContext : context;
        if (!hadContext) {
            initStatus();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public static String getSpName() {
        return Constants.GNACCOUNT;
    }

    public static SharedPreferences getSp() {
        // Fetches the preferences named by getSpName on each call; needs a context, so inite or
        // onCreate must have run.
        return getInstance().getContext().getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
    }

    /** Oversea build: no SNS login, country codes shown. Set by the system property. */
    public static boolean isOversea() {
        // Defaults to false when the property is unset.
        return SystemProperties.getBoolean("persist.obtatec.account.oversea", false);
    }

    public static boolean isPRO_ENV() {
        // Reads the flag that initEnv sets in onCreate; when external storage is not mounted it
        // keeps whatever value it already had.
        return AccountConstants.PRO_ENV;
    }

    public static boolean isSupportEmail() {
        // Defaults to true when the property is unset.
        return SystemProperties.getBoolean("persist.obtatec.account.email", true);
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return pass_plain;
    }

    public void setPassword(String password) {
        this.pass_plain = password;
    }

    public String getPasswordSetSeesion() {
        return passwordSetSeesion;
    }

    public void setPasswordSetSeesion(String passwordSetSeesion) {
        this.passwordSetSeesion = passwordSetSeesion;
    }

    /** The name the account shows: the phone number, else the email, else the stored display name. */
    public String getUrPriDisplayName() {
        // With phone number and email both empty the stored display name is returned, which is
        // null when the key ul_pri_displayname is absent.
        if (!TextUtils.isEmpty(username)) {
            return username;
        }
        if (!TextUtils.isEmpty(email)) {
            return email;
        }
        return urPriDisplayName;
    }

    public void setUrPriDisplayName(String urPriDisplayName) {
        this.urPriDisplayName = urPriDisplayName;
    }

    public boolean isBindPhone() {
        // A bound phone is inferred only from a non-empty username.
        return !TextUtils.isEmpty(username);
    }

    public boolean isLogined() {
        // Only LOGIN counts; LOGINING and a null status both give false.
        return status == AccountStatus.LOGIN;
    }

    public CurrentLoginAccount getmCurrentLoginAccount() {
        return mCurrentLoginAccount;
    }

    public void setmCurrentLoginAccount(CurrentLoginAccount currentLoginAccount) {
        this.mCurrentLoginAccount = currentLoginAccount;
    }

    public String getmSNSType() {
        return mSNSType;
    }

    public void setmSNSType(String snsType) {
        this.mSNSType = snsType;
    }

    public String getTencentOpenId() {
        return tencentOpenId;
    }

    public void setTencentOpenId(String tencentOpenId) {
        this.tencentOpenId = tencentOpenId;
    }

    public String getTencentNickName() {
        return tencentNickName;
    }

    public void setTencentNickName(String tencentNickName) {
        this.tencentNickName = tencentNickName;
    }

    public String getmSinaWeiboUid() {
        return weiboUid;
    }

    public String getmSinaWeiboAccessToken() {
        return weiboAccessToken;
    }

    public String getmWeiboNickName() {
        return weiboName;
    }
    
    public boolean isGetBindStatusSuccess() {
        return getBindStatusSuccess;
    }
    public void setGetBindStatusSuccess(boolean getBindStatusSuccess) {
        this.getBindStatusSuccess = getBindStatusSuccess;
    }
    public String getWeiboRemindTime() {
        return weiboRemindTime;
    }
    public void setWeiboRemindTime(String weiboRemindTime) {
        this.weiboRemindTime = weiboRemindTime;
    }
    public String getWeiboExpiresTime() {
        return weiboExpiresTime;
    }
    public void setWeiboExpiresTime(String weiboExpiresTime) {
        this.weiboExpiresTime = weiboExpiresTime;
    }
    public String getWeiboName() {
        return weiboName;
    }
    public void setWeiboName(String weiboName) {
        this.weiboName = weiboName;
    }
    public String getWeiboRefreshToken() {
        return weiboRefreshToken;
    }
    public void setWeiboRefreshToken(String weiboRefreshToken) {
        this.weiboRefreshToken = weiboRefreshToken;
    }
    public String getWeiboAccessToken() {
        return weiboAccessToken;
    }
    public void setWeiboAccessToken(String weiboAccessToken) {
        this.weiboAccessToken = weiboAccessToken;
    }
    public String getWeiboUid() {
        return weiboUid;
    }
    public void setWeiboUid(String weiboUid) {
        this.weiboUid = weiboUid;
    }
	public String getOldUsername() {
		return oldUsername;
	}
	public ArrayList<String> getmSimList() {
        return mSimList;
    }
    public void setmSimList(ArrayList<String> mSimList) {
        this.mSimList = mSimList;
    }
    /**
     * Keyed by the screen's name; a second addHandler under the same name replaces the first.
     */
    public void addHandler(String activityName,Handler handler){
    	handlerMap.put(activityName,handler);
    }
    
    public void removeHandler(String activityName){
    	handlerMap.remove(activityName);
    }
    
    public Handler getHandler(String activityName){
    	return (handlerMap.containsKey(activityName)?handlerMap.get(activityName):null);
    }
    
    /**
     * Replaces any unread message left earlier under the same name.
     */
    public void setLastMessage(String activityName,Message msg){
    	lastMsgMap.put(activityName,msg);
    }
    
    public Message getLastMessage(String activityName){
    	// Removes the message while returning it, so each stored message is handed out once and a
    	// second call gives null.
    	return (lastMsgMap.containsKey(activityName)?lastMsgMap.remove(activityName):null);
    }

    public void removeLastMessage(String activityName){
    	lastMsgMap.remove(activityName);
    }
    
    public String getPass_key() {
		return pass_key;
	}
	public void setPass_key(String pass_key) {
		this.pass_key = pass_key;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public boolean isExitLogin() {
        return exitLogin;
    }
    public void setExitLogin(boolean exitLogin) {
        this.exitLogin = exitLogin;
    }
    
    @Override
	public void onCreate() {
		super.onCreate();
		// The singleton and context are set first because initStatus reads preferences through
		// getContext.
		sInstance = this;
		mContext = this;
		// Runs before initStatus so the environment flags are fixed before anything else starts.
		initEnv();
		mSimList=new ArrayList<String>();
		initStatus();
		StaticsAssistant.getInstance().init(this);
		// Announces start-up with the package name in the appname extra.
		Intent updateIntent = new Intent("gn.android.intent.action.APP_START");
		updateIntent.putExtra("appname", "com.obtatec.account");
		sendBroadcast(updateIntent);
		try {
		    initUAInfo();
		} catch (Exception e) {
		    e.printStackTrace();
		    Log.e(TAG, "initUAInfo() e=" + e);
		    // Left null so getUAInfo and getVer retry the build on their first call.
		    mUAInfo = null;
		}
	}
    
    private void preloadWebView() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10 * 1000);
                    Intent intent = new Intent(GNAccountSDKApplication.this,AccountService.class);
                    intent.putExtra("task", 13);
                    GNAccountSDKApplication.this.startService(intent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
            }
        }).start();
        
        
       
    }
    
    public AccountStatus getStatus() {
        return status;
    }
    public void setStatus(AccountStatus status) {
        this.status = status;
    }
    /*****
     * 初始化status
     */
    public void initStatus(){
    	// The same preferences that getSp returns, since getSpName gives Constants.GNACCOUNT too.
    	SharedPreferences sp = getContext().getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
        // A missing key reads as 0, so a fresh install starts as UNLOGIN.
        int state = sp.getInt("status",0);// 数据尚不存在，默认未登陆
        switch(state){
		   case 1:
			   status = AccountStatus.LOGIN;
		       String username = sp.getString("username", null);
		       String user_id = sp.getString("user_id", null);
		       String pass_key = sp.getString("pass_key", null);
		       setUser_id(user_id);
		       setUsername(username);
		       setPass_key(pass_key);
		       String weiboAccessToken = sp.getString("weiboAccessToken", null);
		       // The social-login fields are restored only when an access token is stored.
		       if(weiboAccessToken != null){
		           setWeiboAccessToken(weiboAccessToken);
		           String weiboRemindTime = sp.getString("weiboRemindTime", null);
		           setWeiboRemindTime(weiboRemindTime);
		           String weiboExpiresTime = sp.getString("weiboExpiresTime", null);
		           setWeiboExpiresTime(weiboExpiresTime);
		           String weiboUid = sp.getString("weiboUid", null);
		           setWeiboUid(weiboUid);
		           String weiboRefreshToken = sp.getString("weiboRefreshToken", null);
		           setWeiboRefreshToken(weiboRefreshToken);
		           String weiboName = sp.getString("weiboName", null);
		           setWeiboName(weiboName);
		       }
		       getBindStatusSuccess = sp.getBoolean("getBindStatuesSuccess", false);
		       break;
		   case 0:
		       status = AccountStatus.UNLOGIN;
		       break;
        }
        // The newer generation's fields, from the same preferences.
        email = sp.getString("e", null);
        pass_plain = sp.getString("p", null);
        tencentOpenId = sp.getString("tencentOpenId", null);
        tencentNickName = sp.getString("tencentNickName", null);
        mSNSType = sp.getString("snsType", null);
        urPriDisplayName = sp.getString("ul_pri_displayname", null);
        // Falls back to the sinaWeibo keys only when the signed-in block did not already fill the
        // field.
        if (weiboUid == null) {
            weiboUid = sp.getString("sinaWeiboUid", null);
        }
        if (weiboName == null) {
            weiboName = sp.getString("sinaWeiboNickName", null);
        }
        String accountType = sp.getString("accountType", null);
        // Maps qq, weibo and email; an absent or other value falls back to the default account
        // kind.
        if ("qq".equals(accountType)) {
            mCurrentLoginAccount = CurrentLoginAccount.QQ;
        } else if ("weibo".equals(accountType)) {
            mCurrentLoginAccount = CurrentLoginAccount.WEIBO;
        } else if ("email".equals(accountType)) {
            mCurrentLoginAccount = CurrentLoginAccount.EMAIL;
        } else {
            mCurrentLoginAccount = CurrentLoginAccount.GIONEE;
        }
        long timeDiff = sp.getLong("timeDiff", 0);
        setTimeDiff(timeDiff);
        oldUsername=sp.getString("oldUsername", null);
    }
    
    public void setOldUsername(String oldUsername) {
		this.oldUsername = oldUsername;
	}
	
	//展示Toast 
    public void showToast(String msg) {
        // The first call shows the message long; every later call on the shared Toast switches it
        // to short.
        if (mToast == null) {

            mToast = Toast.makeText(getContext(), msg, Toast.LENGTH_LONG);

        } else {

            mToast.setText(msg);

            mToast.setDuration(Toast.LENGTH_SHORT);

        }

        mToast.show();

    }
    /**
     * Takes a string resource id; shows short in both branches.
     */
    public void showToast(int msg) {
        if (mToast == null) {

        	mToast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);

        } else {

            mToast.setText(msg);

            mToast.setDuration(Toast.LENGTH_SHORT);

        }

        mToast.show();

   }
    public void showToast(String msg,int gravity, int offX, int offY) {
        if (mToast == null) {

            mToast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);

        } else {

            mToast.setText(msg);

        }

        // Gravity stays set on the shared Toast, so later calls to the other overloads keep this
        // position.
        mToast.setGravity(gravity, offX, offY);
        
        mToast.setDuration(Toast.LENGTH_SHORT);

        mToast.show();

    }
    public void setPass_plain(String pass_plain) {
        this.pass_plain = pass_plain;
    }
    public String getPass_plain() {
        return pass_plain;
    }
    
    private void initEnv() {
    	// Everything below runs only with mounted external storage; otherwise both environment
    	// flags keep their earlier values.
    	boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    	LogUtil.i(TAG, "SDCard exist=" + isSDCardExist);
    	if (isSDCardExist) {
    		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
    		File file = new File(path + "/account1234567890test");
    		boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    		// PRO_ENV becomes false only when the app is debuggable and the marker file exists; if
    		// either is missing it is true.
    		if (debuggable && file.exists()) {
    			LogUtil.i(TAG, "file exist");
    		    AccountConstants.PRO_ENV = false;
    		}
    		else {
    			LogUtil.i(TAG, "file not exist");
                AccountConstants.PRO_ENV = true;
    		}
    		File file1 = new File(path + "/account1234567890dev");
    		// DEV_ENV follows the second marker file alone, with no debuggable check.
    		if (file1.exists()) {
    			LogUtil.i(TAG, "file exist");
    			AccountConstants.DEV_ENV = true;
    		}
    		else {
    			LogUtil.i(TAG, "file not exist");
    			AccountConstants.DEV_ENV = false;
    		}
    		LogUtil.i(TAG, "AccountConstants.PRO_ENV=" + AccountConstants.PRO_ENV);
    	}
    }
    
    /**
     * Changes memory only; PreferenceKeys.setTimeDiff also writes the preference.
     */
    public void setTimeDiff(long timeDiff) {
        this.timeDiff = timeDiff;
    }
    public long getTimeDiff() {
        return timeDiff;
    }
    
    /**
     * 初始化客户端信息，以备后续使用
     */
    private void initUAInfo() throws Exception{
        // 手机型号/手机系统版本/app名/app版本名/加密的IMEI码
        TelephonyManager phoneMgr = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String phoneModer = Build.MODEL;
        String sysVer = SystemProperties.get("ro.gn.gnznvernumber", "");
        // getDeviceId can throw or return null; a throw reaches the caller, and in onCreate it is
        // caught there.
        mEncryptedImei = GNDecodeUtils.get(phoneMgr.getDeviceId());
        // Null model or system version become empty, versionName is appended as is. Example: model
        // X1, empty system version, version 2.0, encoded IMEI abc gives
        // X1//com.obtatec.account/2.0/abc, and mVer X1//com.obtatec.account/2.0.
        mUAInfo = (phoneModer == null?"":phoneModer) + "/" +(sysVer == null?"":sysVer) + "/" +
               "com.obtatec.account" + "/" + getVerCode(getContext()) + "/" + (mEncryptedImei == null?"":mEncryptedImei);
        mVer = (phoneModer == null?"":phoneModer) + "/" +(sysVer == null?"":sysVer) + "/" + 
                   "com.obtatec.account" + "/" + getVerCode(getContext());
        Log.i(TAG, "ua info = " + mUAInfo);
    }
    
  //获取app版本号versionName
    private static String getVerCode(Context context) throws Exception{
    {
        // Throws NameNotFoundException when the package is not installed, which ends the
        // user-agent build.
        String verName = context.getPackageManager().getPackageInfo("com.obtatec.account", 0).versionName;
        return verName;
      }
    }
    /**
     * 获取客户端信息
     */
    public String getUAInfo() throws Exception {
        // Rebuilds lazily when empty; any exception from initUAInfo goes to the caller.
        if (TextUtils.isEmpty(mUAInfo)) {
            initUAInfo();
            return mUAInfo;
        } else {
            return mUAInfo;
        }
    }
    /**
     * 获取客户端信息,不包含IMEI
     */
    public String getVer() throws Exception {
        // Shares initUAInfo with getUAInfo, so one rebuild fills both strings and the encoded
        // IMEI.
        if (TextUtils.isEmpty(mVer)) {
            initUAInfo();
            return mVer;
        } else {
            return mVer;
        }
    }
    
    /**
     * 获取手机串码IMEI, 加密的
     */
    public String getEncryptedImei() throws Exception {
        // Recomputes only the IMEI; it leaves mUAInfo and mVer as they are.
        if (TextUtils.isEmpty(mEncryptedImei)) {
            TelephonyManager phoneMgr = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            mEncryptedImei = GNDecodeUtils.get(phoneMgr.getDeviceId());
            return mEncryptedImei;
        } else {
            return mEncryptedImei;
        }
    }
}
