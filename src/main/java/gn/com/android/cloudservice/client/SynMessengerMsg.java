/*
 * Defines the integer what codes exchanged with the remote service over Messenger. App requests
 * use the 1000, 3000 and 5000 ranges, and service reports use the 2000, 4000 and 6000 ranges. Both
 * processes must agree on these exact numbers.
 */
package gn.com.android.cloudservice.client;

/**
 * 异步通信Message
 */

public class SynMessengerMsg {
    //--------msg: app -> server
    public static final int MSG_START_ALL_BACKUP = 1001;

    public static final int MSG_ENABLE_ALL_BACKUP = 3001;
    public static final int MSG_DISABLE_ALL_BACKUP = 3002;

    public static final int MSG_ENABLE_ANTISTOLEN = 5001;
    public static final int MSG_DISABLE_ANTISTOLEN = 5002;

    //--------msg: server -> app
    public static final int MSG_REPORT_BUSINESS_BEGIN = 2001;
    public static final int MSG_REPORT_CATEGORY_BEGIN = 2002;
    public static final int MSG_REPORT_BUSINESS_COMPLETE = 2003;
    public static final int MSG_REPORT_BUSINESS_CONFLICT = 2004;

    /**
     * None of these four has a case in SynClient's reply handler, so they are received and
     * dropped.
     */
    public static final int MSG_REPORT_ENABLE_ALL_BACKUP_SUCCESS = 4001;
    public static final int MSG_REPORT_ENABLE_ALL_BACKUP_FAILED = 4002;
    public static final int MSG_REPORT_DISABLE_ALL_BACKUP_SUCCESS = 4003;
    public static final int MSG_REPORT_DISABLE_ALL_BACKUP_FAILED = 4004;

    public static final int MSG_REPORT_ENABLE_ANTISTOLEN_SUCCESS = 6001;
    public static final int MSG_REPORT_ENABLE_ANTISTOLEN_FAILED = 6002;
    public static final int MSG_REPORT_DISABLE_ANTISTOLEN_SUCCESS = 6003;
    public static final int MSG_REPORT_DISABLE_ANTISTOLEN_FAILED = 6004;
}
