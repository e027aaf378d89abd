/*
 * Holds a single pending email registration in a static field that the whole process shares.
 * setEmailRegisterCacheInfo replaces it with a new holder. getEmailRegisterCacheInfo returns it,
 * which is null before any set and after clear. clear drops it.
 */
package com.obtatec.account.sdk.core.utils;

/** The email registration waiting for its activation: link, address, password and session. */
public class EmailRegisterUtil {

    /**
     * Value holder with no setters, so its four values are fixed once constructed.
     */
    public static class EmailRegisterCacheInfo {
        private String url;
        private String name;
        private String pw;
        private String s;

        public EmailRegisterCacheInfo(String url, String name, String pw, String s) {
            this.url = url;
            this.name = name;
            this.pw = pw;
            this.s = s;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getPw() {
            return pw;
        }

        public String getS() {
            return s;
        }
    }

    /**
     * At most one registration is kept; a second set overwrites the first.
     */
    private static EmailRegisterCacheInfo sEmailRegisterCacheInfo;

    public static void setEmailRegisterCacheInfo(String url, String email, String pw, String session) {
        sEmailRegisterCacheInfo = new EmailRegisterCacheInfo(url, email, pw, session);
    }

    public static EmailRegisterCacheInfo getEmailRegisterCacheInfo() {
        return sEmailRegisterCacheInfo;
    }

    public static void clear() {
        sEmailRegisterCacheInfo = null;
    }
}
