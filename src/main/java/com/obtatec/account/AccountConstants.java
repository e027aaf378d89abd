/*
 * Global settings for the older account screens: two environment flags, aliases for the SDK's
 * endpoint addresses, and the open-platform API key. The flags are plain static fields that other
 * code can change while the app runs, so readers see whichever value was set last. Each URL
 * constant takes the value of the same-named field in the SDK's constants class, so screens built
 * on either package reach the same server.
 */
package com.obtatec.account;

public class AccountConstants {

    /** Switched by the environment marker files (GNAccountSDKApplication.initEnv). */
    public static boolean PRO_ENV = true;
    /**
     * Not final and set independently of PRO_ENV; nothing here stops both flags from being true,
     * or both false, at once.
     */
    public static boolean DEV_ENV = false;

    /** The older screens' endpoints: the same server and paths as the SDK's. */
    public static class URL {
        /**
         * Because the SDK class has the same simple name, every alias is written with its fully
         * qualified name to avoid a clash with this class.
         */
        public static final String LOGIN_URL = com.obtatec.account.sdk.core.constants.AccountConstants.URL.LOGIN_URL;
        public static final String AUTO_LOGIN_URL = com.obtatec.account.sdk.core.constants.AccountConstants.URL.AUTO_LOGIN_URL;
        public static final String GET_TOKEN_URL = com.obtatec.account.sdk.core.constants.AccountConstants.URL.GET_TOKEN_URL;
        public static final String HTTP_GET_TOKEN_URL = com.obtatec.account.sdk.core.constants.AccountConstants.URL.HTTP_GET_TOKEN_URL;
        public static final String REFRESH_GVC_URL = com.obtatec.account.sdk.core.constants.AccountConstants.URL.REFRESH_GVC_URL;
        /**
         * The name MGMT_UTL is copied from the SDK field, so the two must be renamed together.
         */
        public static final String MGMT_UTL = com.obtatec.account.sdk.core.constants.AccountConstants.URL.MGMT_UTL;
        public static final String USER_IMPROVEMENTS_DESCRIPTION = com.obtatec.account.sdk.core.constants.AccountConstants.URL.USER_IMPROVEMENTS_DESCRIPTION;
        public static final String PREPARE_REGISTER_URL = com.obtatec.account.sdk.core.constants.AccountConstants.URL.PREPARE_REGISTER_URL;
        public static final String REGISTER_URL = com.obtatec.account.sdk.core.constants.AccountConstants.URL.REGISTER_URL;
        /**
         * Kept with the same spelling as the SDK field it reads.
         */
        public static final String MOTIFY_PASSWORD_URL = com.obtatec.account.sdk.core.constants.AccountConstants.URL.MOTIFY_PASSWORD_URL;
        public static final String SECURITY_SETTING_URL = com.obtatec.account.sdk.core.constants.AccountConstants.URL.SECURITY_SETTING_URL;
        public static final String GET_ACCESS_TOKEN = com.obtatec.account.sdk.core.constants.AccountConstants.URL.GET_ACCESS_TOKEN;
        public static final String UPLOAD_ACCESS_TOKEN = com.obtatec.account.sdk.core.constants.AccountConstants.URL.UPLOAD_ACCESS_TOKEN;
        public static final String DELETE_ACCESS_TOKEN = com.obtatec.account.sdk.core.constants.AccountConstants.URL.DELETE_ACCESS_TOKEN;
        /**
         * Reads the SDK's field for the open-platform token address, the one BaiduParameter's key
         * belongs with.
         */
        public static final String GET_BAIDU_ACCESS_TOKEN = com.obtatec.account.sdk.core.constants.AccountConstants.URL.GET_BAIDU_ACCESS_TOKEN;
    }

    /**
     * Holds the single key constant that requests to that open platform use.
     */
    public static class BaiduParameter {
        /** The Baidu open-platform key of this app: none is issued here. */
        public static final String API_KEY = "YOUR_BAIDU_API_KEY";
    }
}
