/*
 * Keeps one SQLiteOpenHelper for the account database file at schema version 2, created on the
 * first getInstance call. A fresh install runs onCreate, which builds four tables, while an
 * upgrade from version 1 builds three of them; the SMS record table is created only by onCreate.
 * Each table has an autoincrement _id followed by a column list that
 * CommonUtil.buildStringWithToken joins with ",". The columns are declared without types, so
 * SQLite's dynamic typing applies. The static name getters let DAO code use the same table names
 * the create statements use.
 */
package com.obtatec.account.sdk.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obtatec.account.sdk.core.utils.CommonUtil;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Arrays;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;
	private static final int DATABASE_VERSION = 2;

	/**
	 * Locking on the class means two threads making the first call still get one instance. Only
	 * the context from that first call is kept; the contexts of later calls are ignored.
	 */
	public static DatabaseHelper getInstance(Context context){
        synchronized (DatabaseHelper.class){
            if( null == instance){
                instance =  new DatabaseHelper( context,"Amigo_Account_default.db3",DATABASE_VERSION );
            }
        }

        return instance;
    }

    private DatabaseHelper(Context context, String name, int version) {
        // Passing a null cursor factory makes queries return the default cursor type.
        super(context, name, null, version);
    }

	public static String getAccountHostInfoTableName(){
		return "Amigo_Account_host_info";
	}

    public static String getPlayerInfoTableName(){
        return "Amigo_Account_player_info";
    }

    public static String getSnsInfoTableName(){
        return "Amigo_Account_sns_info";
    }
    
    public static String getSmsSendRecordTableName(){
        return "Sms_Send_Record";
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		creatTables(db);
	}

    /**
     * The four create steps run in sequence inside onCreate; if any execSQL throws, the exception
     * leaves onCreate and the tables after it are not built.
     */
    private void creatTables(SQLiteDatabase db) {
        LogUtil.w("开始执行数据库创建过程，待创建版本为" + DATABASE_VERSION);
        LogUtil.i("数据库创建AccountInfoMain");
        createAccountInfoMainTable(db);
        LogUtil.i("数据库创建SnsInfo");
        createSnsInfoTable(db);
        LogUtil.i("数据库创建PlayerInfo");
        createPlayerInfoTable(db);
        LogUtil.i("数据库创建发送短信次数记录表");
        createSendSmsRecordTable(db);
        LogUtil.w("数据库创建成功，版本为" + DATABASE_VERSION);
    }

    private void createSendSmsRecordTable(SQLiteDatabase db) {
        // Its single data column is "date"; the _id key is prepended here, so it is not part of
        // the list passed to the helper.
        String createTsSql = "create table " + getSmsSendRecordTableName() + " (_id"
                + " integer primary key autoincrement , " + CommonUtil.buildStringWithToken(Arrays.asList(new String[]{"date"}), ",") +
                ")";
        db.execSQL(createTsSql);
    }

    private void createPlayerInfoTable(SQLiteDatabase db) {
        String createTsSql = "create table " + getPlayerInfoTableName() + " (_id"
                + " integer primary key autoincrement , " + CommonUtil.buildStringWithToken(Arrays.asList(new String[]{"u", "na", "app_id", "pid", "version"}), ",") +
                ")";
        db.execSQL(createTsSql);
    }

	private void createAccountInfoMainTable(SQLiteDatabase db) {
        // Columns u, tn, e, pk and p use the same strings as StringConstants.USER_ID, TN, EMAIL,
        // PK and PASS_PLAIN.
        String createTsSql = "create table " + getAccountHostInfoTableName() + " (_id"
                + " integer primary key autoincrement , " + CommonUtil.buildStringWithToken(Arrays.asList(new String[]{"host", "u", "tn", "e", "na", "ptr", "sty",
                "fl", "ul", "pk", "p"}), ",") +
                ")";
        db.execSQL(createTsSql);
    }

    private void createSnsInfoTable(SQLiteDatabase db) {
        String createTsSql = "create table " + getSnsInfoTableName() + " (_id"
                + " integer primary key autoincrement , " + CommonUtil.buildStringWithToken(Arrays.asList(new String[]{"u", "type", "gd", "na", "sid", "lt",
                "ptr"}), ",") +
                ")";
        db.execSQL(createTsSql);
    }

    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact 1 to 2 step is handled; any other pair of old and new versions leaves the
        // schema unchanged.
        if(oldVersion == 1 && newVersion == 2){
            // Both Exception and Error are caught, so a failed create, for example one on a table
            // that already exists, is only logged and onUpgrade still returns normally.
            try {
                 LogUtil.i("数据库创建AccountInfoMain");
                 createAccountInfoMainTable(db);
                 LogUtil.i("数据库创建SnsInfo");
                 createSnsInfoTable(db);
                 LogUtil.i("数据库创建PlayerInfo");
                 createPlayerInfoTable(db);
             }catch (Exception e){
                 LogUtil.e(e);
             }catch (Error e){
                 LogUtil.e(e);
             }
        }
    }
}
