/*
 * Absolute endpoint URLs of the account server. HOST is read once, when the class initializes,
 * from a system property with a built-in default, so changing the property later only takes effect
 * in a new process. Each URL is HOST plus /account/ plus a path, all static final strings fixed at
 * class load. Example: with HOST h, LOGIN_URL is h/account/login.do.
 */
package com.obtatec.account.sdk.core.constants;

import android.os.SystemProperties;

public class AccountConstants {

    /** The account server: the system property points it elsewhere (a run sets it to its own server). */
    public static final String HOST = SystemProperties.get("persist.obtatec.account.server", "https://id.vendor.example");

    public static class URL {
        /**
         * Ends in a slash so each endpoint name is appended directly.
         */
        private static final String BASE = HOST + "/account/";

        public static final String LOGIN_URL = BASE + "login.do";
        /**
         * The same string as LOGIN_URL, so automatic and manual login post to one endpoint.
         */
        public static final String AUTO_LOGIN_URL = LOGIN_URL;
        public static final String LOGIN_EMAIL_URL = BASE + "loginemail.do";
        public static final String GSP_LOGIN_URL = BASE + "gsplogin.do";
        /**
         * The gsp pair keeps separate paths for manual and automatic login, unlike the plain pair
         * above.
         */
        public static final String GSP_AUTO_LOGIN_URL = BASE + "gspautologin.do";
        public static final String GET_TOKEN_URL = BASE + "gettoken.do";
        public static final String HTTP_GET_TOKEN_URL = BASE + "httpgettoken.do";
        public static final String AUTHENTICATION_URL = BASE + "authentication.do";
        public static final String VERIFICATION_URL = BASE + "verification.do";
        public static final String REFRESH_GVC_URL = BASE + "refreshgvc.do";
        public static final String MGMT_UTL = BASE + "mgmt.do";
        /**
         * A page rather than a .do endpoint.
         */
        public static final String USER_IMPROVEMENTS_DESCRIPTION = BASE + "improvements.html";

        /**
         * Register endpoints, one for each step of the register flows, including the SMS-code,
         * code-check and password steps.
         */
        public static final String PREPARE_REGISTER_URL = BASE + "prepareregister.do";
        public static final String REGISTER_URL = BASE + "register.do";
        public static final String REGISTER_BY_GVC_URL = BASE + "registerbygvc.do";
        public static final String GET_SMS_FOR_REGISTER = BASE + "getsmsforregister.do";
        public static final String REGISTER_BY_SMSCODE = BASE + "registerbysmscode.do";
        public static final String REGISTER_BY_PASS = BASE + "registerbypass.do";
        public static final String REGISTER_BY_EMAIL_URL = BASE + "registerbyemail.do";
        public static final String GET_ACTIVATION_MAIL_URL = BASE + "getactivationmail.do";

        /**
         * Password reset and change endpoints.
         */
        public static final String RESET_READY_URL = BASE + "resetready.do";
        public static final String RESET_REF_CODE_URL = BASE + "resetrefcode.do";
        public static final String RESET_BY_CODE_URL = BASE + "resetbycode.do";
        public static final String RESET_QUESTION_URL = BASE + "resetquestion.do";
        public static final String RESET_BY_STEXT_URL = BASE + "resetbystext.do";
        public static final String RESET_NEW_URL = BASE + "resetnew.do";
        public static final String MOTIFY_PASSWORD_URL = BASE + "modifypassword.do";
        public static final String GET_SMS_IDENTIFY_CODE_URL = BASE + "getsmsidentifycode.do";
        public static final String SET_PASSWORD_URL = BASE + "setpassword.do";

        /**
         * Binding and changing the phone number, and security settings.
         */
        public static final String BIND_MOBILE_READY_URL = BASE + "bindmobileready.do";
        public static final String BIND_MOBILE_REFRESH_URL = BASE + "bindmobilerefresh.do";
        public static final String BIND_MOBILE_CODE_URL = BASE + "bindmobilecode.do";
        public static final String ENTER_OLD_SECURITY_URL = BASE + "enteroldsecurity.do";
        public static final String CHANGE_MOBILE_REFRESH_URL = BASE + "changemobilerefresh.do";
        public static final String CHANGE_MOBILE_CODE_URL = BASE + "changemobilecode.do";
        public static final String SECURITY_SETTING_URL = BASE + "securitysetting.do";

        /**
         * Profile and portrait endpoints.
         */
        public static final String REFRESH_ACCOUNT_INFO_URL = BASE + "accountinfo.do";
        public static final String GET_PORTRAIT_URL = BASE + "getportrait.do";
        public static final String UPLOAD_PORTRAIT_URL = BASE + "uploadportrait.do";
        public static final String GET_USER_PROFILE_URL = BASE + "getuserprofile.do";
        public static final String SET_USERPROPERTIES_URL = BASE + "setuserproperties.do";

        /**
         * Social-login, bind and access-token endpoints.
         */
        public static final String LOGIN_SINA_WEIBO_URL = BASE + "loginweibo.do";
        public static final String LOGIN_TENCENT_URL = BASE + "logintencent.do";
        public static final String BIND_WEIBO_URL = BASE + "bindweibo.do";
        public static final String CHANGE_BIND_WEIBO_URL = BASE + "changebindweibo.do";
        public static final String UNBIND_WEIBO_URL = BASE + "unbindweibo.do";
        public static final String BIND_TENCENT_URL = BASE + "bindtencent.do";
        public static final String CHANGE_BIND_TENCENT_URL = BASE + "changebindtencent.do";
        public static final String UNBIND_TENCENT_URL = BASE + "unbindtencent.do";
        public static final String GET_ACCESS_TOKEN = BASE + "getaccesstoken.do";
        public static final String UPLOAD_ACCESS_TOKEN = BASE + "uploadaccesstoken.do";
        public static final String DELETE_ACCESS_TOKEN = BASE + "deleteaccesstoken.do";
        public static final String GET_BAIDU_ACCESS_TOKEN = BASE + "getbaiduaccesstoken.do";

        /**
         * Where statistics data is uploaded.
         */
        public static final String UPLOAD_STATISTICS_DATA = BASE + "uploadstatistics.do";
    }
}
