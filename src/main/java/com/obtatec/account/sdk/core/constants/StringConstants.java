/*
 * Holds the string keys shared across the SDK: Intent and Bundle extra names, short field names,
 * private file paths, HTTP header names and a system property name. Several constants share a
 * value, so a Bundle entry written under one name is read under the other: R and ERROR are both
 * "r", PASSKEY and PK are both "pk", and TASK and TASK_ID are both "task". The short keys "u",
 * "tn", "e", "pk" and "p" are the same strings DatabaseHelper uses as column names in the host
 * info table.
 */
package com.obtatec.account.sdk.core.constants;

public class StringConstants {
    public static final String GIONEE_ACCOUTN_PACKAGE_NAME = "com.obtatec.account";
	public static final String ACTIVITY_NAME = "activityName";
	public static final String HOST = "host";
    public static final String NEED_GET_TOKEN = "getToken";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String TOKEN = "token";
	public static final String TASK = "task";
	public static final String ACCOUNT_STATUS = "status";
	public static final String COUNTRY_NAME = "country_name";
	public static final String COUNTRY_NUMBER = "country_number";
	public static final String DEFAULT_COUNTRY_NUMBER = "+86";
	
	public static final String IS_SHOW_SNS_LOGIN = "isShowSNSLogin";

	public static final String NOTIFICATIONMESSAGE = "notificationMessage";
	
	public static final String AUTO_LOGIN_BY_USERCHEINFO_PT = "auto_login_by_usercheinfo_pt";
	
	public static final String TENCENT_PORTRAIT = "tencentPortrait";
	public static final String SINA_WEIBO_PORTRAIT = "sinaWeiboPortrait";
	
	public static final String FINGER_PRINT_BINDED_STATUS = "finger_print_binded_status";
	
	public static final String TASK_ID = "task";
	/**
	 * Joining GIONEE_ACCOUTN_PACKAGE_NAME with this value gives
	 * com.obtatec.account.activity.LoginActivity, so changing either one changes the resulting
	 * class name.
	 */
	public static final String LOGIN_ACTIVITY_NAME = ".activity.LoginActivity";

	private static final String GN_SERVICE_ACTIVITY_ACTION = "com.obtatec.gnservice.GNServiceActivity";

	public static final String ACCOUNT_APPID = "account_appid";

	public static final String SESSION = "s";
	public static final String INFO = "info";
	public static final String VID = "vid";
	public static final String VTEXT = "vtext";
	public static final String CALLING_PACKAGE = "calling_package";
	public static final String PLAYER_ID = "pid";
	public static final String R = "r";
	/**
	 * Shares the value "r" with R above, so the two constants name one Bundle entry and cannot
	 * carry separate values.
	 */
	public static final String ERROR = "r";
	public static final String PT = "pt";
	public static final String APP_ID = "app_id";
	public static final String PATH = "path";
	public static final String USER_ID = "u";

	public static final String PASSKEY = "pk";

	public static final String VMT = "vmt";
	/**
	 * Unlike most entries here, this is a value to store or compare rather than a key.
	 */
	public static final String VMT_NEED_VERIFY = "1";
	public static final String VTY = "vty";
	public static final String VDA = "vda";

	public static final String TN = "tn";
	public static final String TN_EDITERABLE = "tn_editerable";
	/**
	 * Same value as PASSKEY; either constant reads or writes the same entry.
	 */
	public static final String PK = "pk";
	public static final String PASS_PLAIN = "p";

	public static final String EMAIL = "e";

	public static final String LOGIN = "login";
	public static final String MSFI = "msfi";

	public static final String PROVIDERS = "providers";

	public static final String ACCOUNT_TYPE = "accountType";

	public static final String CONTENT = "content";

	/**
	 * These paths are fixed absolute locations under the data directory of
	 * GIONEE_ACCOUTN_PACKAGE_NAME, so they only point at that package's own files.
	 */
	public static final String PHONE_POTRAIT_PATH = "/data/data/com.obtatec.account/Portrait.png";
	public static final String QQ_POTRAIT_PATH = "/data/data/com.obtatec.account/QQ_Portrait.png";
	public static final String SINA_POTRAIT_PATH = "/data/data/com.obtatec.account/SINA_Portrait.png";
	public static final String CACHE_PHONE_POTRAIT_PATH = "/data/data/com.obtatec.account/Portrait_cache.png";

	/**
	 * 判断是移动、联动还是电信
	 */
	public static final String CARRIER = "carrier";
	/**
	 * 渠道
	 */
	public static final String CHANNEL = "channel";

	/**
	 * 是否显示注册按钮
	 */
	public static final String SHOW_REGISTER = "show_register";
	
	public static final String REGISTETYPE = "registetype";

	public static final String NEED_LOGOUT = "needLogout";

	/**
	 * HttpTaskCommand.excute stores the whole command under this key when it starts
	 * AccountService.
	 */
	public static final String COMMOND_VO = "commondVo";

	public static final String AIDL = "aidl";

	public static final String PLAYER_NICKNAME = "player_nickname";

	/**
	 * Not the same as LOGIN_ACTIVITY_NAME: this value has no leading dot or package segment.
	 */
	public static final String LoginActivity = "LoginActivity";

	public static final String LOGIN_RESULT = "login_result";

    /**
     * HTTP header names, used with their exact spelling and case.
     */
    public static final String DATE = "Date";

    public static final String CONTENT_TYPE = "Content-Type";

    public static final String UTF_8 = "utf-8";

    public static final String UL_PRI_DISPLAYNAME = "ul_pri_displayname";

    public static final String FLAG_SHOW_WHEN_LOCKED = "flag_show_when_locked";

    /**
     * The name of a system property, not a Bundle key.
     */
    public static final String SYSTEM_PARAM_GEMINI_SUPPORT = "ro.gn.gemini.support";
	
}
