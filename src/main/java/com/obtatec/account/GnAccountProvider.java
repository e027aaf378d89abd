package com.obtatec.account;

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

public class GnAccountProvider extends ContentProvider {
    
    public static final String GN_ACCOUNT_AUTHORITY="com.obtatec.account";
    public static final String TAG = "GnAccountProvider";
    public static final int ACCOUNT_STATUS = 1;
    static final Uri GN_ACCOUNT_PROVIDER_URI = new Uri.Builder()
    .authority(GN_ACCOUNT_AUTHORITY).scheme(ContentResolver.SCHEME_CONTENT).build();
    
    static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(GN_ACCOUNT_AUTHORITY, "accountStatus",
                ACCOUNT_STATUS);
    }
    
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        return 0;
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
        
        String[] cols = new String[]{"status","username","userid"};
        MatrixCursor cursor = new MatrixCursor(cols);
        String status = "" ;
        String userid = "" ;
        String username = "";
        switch (URI_MATCHER.match(uri)) {
        case ACCOUNT_STATUS:
            // 首先从内存中读取状态、用户名和用户ID等数据
            GNAccountApplication myapp = (GNAccountApplication) this.getContext().getApplicationContext();
            AccountStatus accountStatus = myapp.getStatus();
            if(AccountStatus.LOGIN == accountStatus){
                status = "login";
                userid = myapp.getUser_id();
                username = myapp.getUsername();
                cursor.addRow(new String[]{status,username,userid});
            }else if(AccountStatus.UNLOGIN == accountStatus){
                status = "unlogin";
                cursor.addRow(new String[]{status,"",""});
            }else{
                LogUtil.i(TAG,"内存中没有登录状态数据，则从sharedPreference中读取状态数据");
                // 内存中没有数据，读取sharedPreferences中的数据
                SharedPreferences sp = myapp.getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
                int state = sp.getInt("status",0);// 数据尚不存在，默认未登录
                switch(state){
                case 0:
                    status = "unlogin";
                    cursor.addRow(new String[]{status,"",""});
                    break;
                case 1:
                    status = "login";
                    userid = sp.getString("user_id","");
                    username = sp.getString("username","");
                    if ((!TextUtils.isEmpty(username)) && (!TextUtils.isEmpty(userid))) {
                        cursor.addRow(new String[]{status,username,userid});
                    } else {
                        status = "unlogin";
                        cursor.addRow(new String[]{status,"",""});
                    }
                    break;
                default:
                    status = "unlogin";
                    cursor.addRow(new String[]{status,"",""});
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
       
        return 0;
    }    
    
   
    
    
}
