/*
 * Publishes the account's login state and a fingerprint-bound flag to other apps through a content
 * provider with three URI paths. query dispatches on the matched path. The uid path returns one
 * JSON value column. The fingerprint path reads the flag from the SDK's shared preferences. The
 * plain status path builds a four-column row from the application's in-memory state, falling back
 * to a private preferences file when memory holds neither login nor unlogin. update and delete
 * write the fingerprint flag as 1 or 0 and notify observers of the URI; insert and getType return
 * null.
 */
package com.obtatec.account;

import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.obtatec.account.guide.Constants;
import com.obtatec.account.sdk.core.constants.StringConstants;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.accountinfo.vo.AccountInfoMainRowEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class GnAccountProvider extends ContentProvider {
    
    public static final String GN_ACCOUNT_AUTHORITY="com.obtatec.account";
    public static final String TAG = "GnAccountProvider";
    public static final int ACCOUNT_STATUS = 1;
    public static final int ACCOUNT_STATUS_BY_UID = 2;
    public static final int FINGER_PRINT_STATUS = 3;
    /** The value stored under StringConstants.FINGER_PRINT_BINDED_STATUS once the SDK marks the fingerprint bound. */
    public static final int FP_BINDED = 1;
    public static final int FP_UNBINDED = 0;
    /**
     * Base content URI of the authority with no path; it matches none of the registered paths, so
     * querying it ends in the Unknown URL exception.
     */
    static final Uri GN_ACCOUNT_PROVIDER_URI = new Uri.Builder()
    .authority(GN_ACCOUNT_AUTHORITY).scheme(ContentResolver.SCHEME_CONTENT).build();
    
    /**
     * Each path directly under the authority maps to one of the three codes; any other URI,
     * including one with extra segments, yields NO_MATCH.
     */
    static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(GN_ACCOUNT_AUTHORITY, "accountStatus",
                ACCOUNT_STATUS);
        URI_MATCHER.addURI(GN_ACCOUNT_AUTHORITY, "accountStatusByUid",
                ACCOUNT_STATUS_BY_UID);
        URI_MATCHER.addURI(GN_ACCOUNT_AUTHORITY, "fingerPrintStatus",
                FINGER_PRINT_STATUS);
    }
    
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (URI_MATCHER.match(uri)) {
        case FINGER_PRINT_STATUS:
            // 清除指纹绑定状态
            return setFingerPrintStatus(uri, FP_UNBINDED);
        default:
            throw new UnsupportedOperationException("Unknown URL " + uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {

        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        return null;
    }

    @Override
    public boolean onCreate() {
       
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        
        // Paths with their own cursor shape return early here; every other code falls through to
        // the four-column status cursor below.
        switch (URI_MATCHER.match(uri)) {
        case ACCOUNT_STATUS_BY_UID:
            return queryAccountStatusByUid(selection);
        case FINGER_PRINT_STATUS:
            return queryFingerPrintStatus();
        }
        String[] cols = new String[]{"status","username","userid","emailname"};
        MatrixCursor cursor = new MatrixCursor(cols);
        String status = "" ;
        String userid = "" ;
        String username = "";
        // The URI is matched a second time: only ACCOUNT_STATUS builds a row, and NO_MATCH reaches
        // the default and throws.
        switch (URI_MATCHER.match(uri)) {
        case ACCOUNT_STATUS:
            // 首先从内存中读取状态、用户名和用户ID等数据
            GNAccountSDKApplication myapp = (GNAccountSDKApplication) this.getContext().getApplicationContext();
            AccountStatus accountStatus = myapp.getStatus();
            // Every branch adds exactly one row, so a caller of this path always gets a single-row
            // cursor.
            if(AccountStatus.LOGIN == accountStatus){
                status = "login";
                userid = myapp.getUser_id();
                username = myapp.getUsername();
                cursor.addRow(new String[]{status,username,userid,myapp.getEmail()});
            }else if(AccountStatus.UNLOGIN == accountStatus){
                status = "unlogin";
                cursor.addRow(new String[]{status,"","",""});
            }else{
                LogUtil.i(TAG,"内存中没有登录状态数据，则从sharedPreference中读取状态数据");
                // 内存中没有数据，读取sharedPreferences中的数据
                SharedPreferences sp = myapp.getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
                int state = sp.getInt("status",0);// 数据尚不存在，默认未登录
                // The stored state 1 means logged in; 0, a missing key and any other value all
                // answer unlogin.
                switch(state){
                case 0:
                    status = "unlogin";
                    cursor.addRow(new String[]{status,"","",""});
                    break;
                case 1:
                    status = "login";
                    userid = sp.getString("user_id","");
                    username = sp.getString("username","");
                    // A stored login counts only when both name and id are present; for example,
                    // state 1 with a username but an empty user_id yields an unlogin row with
                    // empty fields.
                    if ((!TextUtils.isEmpty(username)) && (!TextUtils.isEmpty(userid))) {
                        cursor.addRow(new String[]{status,username,userid,sp.getString("e","")});
                    } else {
                        status = "unlogin";
                        cursor.addRow(new String[]{status,"","",""});
                    }
                    break;
                default:
                    status = "unlogin";
                    cursor.addRow(new String[]{status,"","",""});
                    break;
                }
            }
            break;
        default:
            throw new UnsupportedOperationException("Unknown URL " + uri.toString());
        }
        
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (URI_MATCHER.match(uri)) {
        case FINGER_PRINT_STATUS:
            // The SDK sends no values: an update marks the fingerprint bound.
            return setFingerPrintStatus(uri, FP_BINDED);
        default:
            throw new UnsupportedOperationException("Unknown URL " + uri.toString());
        }
    }    

    private int setFingerPrintStatus(Uri uri, int fingerPrintStatus) {
        // commit writes synchronously, so an observer that requeries after notifyChange reads the
        // new flag; the method reports one changed row regardless of the commit result.
        GNAccountSDKApplication.getSp().edit().putInt(StringConstants.FINGER_PRINT_BINDED_STATUS, fingerPrintStatus).commit();
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    /**
     * Both columns carry the flag: the SDK reads "status" in isFingerPrintBinded and
     * "fingerPrintStatus" in isFPBinded.
     */
    private Cursor queryFingerPrintStatus() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"status", "fingerPrintStatus"});
        // A key never written reads as FP_UNBINDED.
        int fingerPrintStatus = GNAccountSDKApplication.getSp().getInt(StringConstants.FINGER_PRINT_BINDED_STATUS, FP_UNBINDED);
        cursor.addRow(new Object[]{fingerPrintStatus, fingerPrintStatus});
        return cursor;
    }

    /**
     * The uid comes as the selection string. The value column holds JSON with u, e and tn of that
     * account: the logged-in account is answered from memory, any other from the account table.
     * An unknown uid gets a row with a null value.
     */
    private Cursor queryAccountStatusByUid(String uid) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        String u = null;
        String e = null;
        String tn = null;
        GNAccountSDKApplication myapp = (GNAccountSDKApplication) this.getContext().getApplicationContext();
        // The in-memory account answers only when the uid is non-empty, someone is logged in, and
        // the uid equals the current user id; a non-empty uid for any other account goes to the
        // table lookup.
        if (!TextUtils.isEmpty(uid) && myapp.isLogined() && uid.equals(myapp.getUser_id())) {
            u = myapp.getUser_id();
            e = myapp.getEmail();
            tn = myapp.getUsername();
        } else if (!TextUtils.isEmpty(uid)) {
            AccountInfoMainRowEntity entity = DaoFactory.getAccountInfoMainDao().getAccountHostInfo(uid);
            // A table row whose u is null is treated like a missing row, leaving value null.
            if (entity != null && entity.getU() != null) {
                u = entity.getU();
                e = entity.getE();
                tn = entity.getTn();
            }
        }
        String value = null;
        // Example: uid "42" not logged in, table row with u "42", e null and tn "x" gives the
        // value {"u":"42","tn":"x"}.
        if (u != null) {
            try {
                // A null value leaves its key out.
                JSONObject json = new JSONObject();
                json.put("u", u);
                json.put("e", e);
                json.put("tn", tn);
                value = json.toString();
            } catch (JSONException ex) {
                LogUtil.e(TAG, ex.toString());
            }
        }
        // One row is added in every case, including a null or empty uid.
        cursor.addRow(new Object[]{value});
        return cursor;
    }
    
   
    
    
}
