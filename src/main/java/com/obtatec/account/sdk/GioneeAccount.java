/*
 * Lets an app read the signed-in account from the account app's content provider and open that
 * app's login, bind, verify and authorization screens. Each status read (login state, username,
 * email, user id, fingerprint flag) runs a fresh query on a content URI and turns any failure into
 * false or null. Interactive flows start an activity, either AssistActivity or an explicit
 * component in the account package, and store the caller's listener in
 * mGioneeAccountBaseListenerMap under a request code. onActivityResult later looks up the listener
 * by that same code and calls onComplete, onSucess or onCancel. The constructor is private, so
 * every caller goes through getInstance, which stores mContext before any query can run.
 */
package com.obtatec.account.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.sdk.activity.AssistActivity;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.db.accountinfo.vo.AccountInfoMainRowEntity;
import com.obtatec.account.sdk.listener.BindPhoneListener;
import com.obtatec.account.sdk.listener.ChangeBindedAmigoAccountInfoListener;
import com.obtatec.account.sdk.listener.ChangeMobileListener;
import com.obtatec.account.sdk.listener.GetAmigoAccountInfoListener;
import com.obtatec.account.sdk.listener.GioneeAccountBaseListener;
import com.obtatec.account.sdk.listener.LoginResultListener;
import com.obtatec.account.sdk.listener.LoginStatusListener;
import com.obtatec.account.sdk.listener.verifyListener;
import com.obtatec.account.sdk.utils.GioneeUtil;
import com.obtatec.account.sdk.utils.LogUtil;
import com.obtatec.account.sdk.vo.Email;
import com.obtatec.account.sdk.vo.LoginInfo;
import com.obtatec.account.sdk.vo.Phone;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GioneeAccount {
	public static final String ACCOUNT = "account";
	public static final String TASK = "task";
	public static final String EXTRA_INFO = "extra_info";
	/**
	 * Returned unchanged by getVersion.
	 */
	public static final String SDK_VERSION = "1.0.5";
	/**
	 * Appended to the account package name to form the explicit login component that
	 * login(Activity, int) starts.
	 */
	public static final String LOGIN_ACTIVITY_NAME = ".activity.LoginMainActivity";
	public static final String ALLOW_NEW_ACCOUNT_LOGIN = "allow_new_account_login";
	private static final String AUTHENTICATE_ACTIVITY_NAME = ".activity.AuthenticationActivity";
	private static final String BUSSINESSACTIVITY_ACTIVITY_NAME = ".activity.BussinessActivity";
	public static final String GIONEE_ACCOUTN_PACKAGE_NAME = "com.obtatec.account";
	private static final String GIONEE_ACCOUTN_STATUES_URI = "content://com.obtatec.account/accountStatus";
	private static final String GIONEE_ACCOUTN_STATUES_BY_UID_URI = "content://com.obtatec.account/accountStatusByUid";
	private static final String GIONEE_ACCOUTN_FINGER_PRINTSTATUES_URI = "content://com.obtatec.account/fingerPrintStatus";
	public static final String SDK_AUTHENTICATE_ACTIVITY_NAME = ".sdk.activity SDKAuthorizationActivity";
	private static final String TAG = "GioneeAccountSDK";
	/**
	 * Bundle keys sent to the business activity: TASK_ID carries LOGIN, AUTO_LOGIN or LOGIN_OUT,
	 * and the other keys carry the matching string arguments.
	 */
	private static final String TASK_ID = "task_id";
	private static final String PT = "pt";
	private static final String TN = "tn";
	private static final String PK = "pk";
	private static final String U = "u";
	private static final int AUTO_LOGIN = 2;
	/**
	 * Equals Activity.RESULT_OK (-1). onActivityResult counts it as success, and for most login
	 * and bind flows it also counts BIND_MOBILE_SUCCESS.
	 */
	private static final int Success = -1;
	private static final int LOGIN_OUT = 7;
	public static final int VERIFY_AND_LOGIN = 215;
	private static final int LOGIN = 1;
	/**
	 * Verify flows succeed only on Authentication_SUCCESS (2), not on Success.
	 */
	public static final int Authentication_SUCCESS = 2;
	public static final int Authentication_FAIL = 3;
	public static final int Authentication_CANCEL = 4;
	public static final int BIND_MOBILE_SUCCESS = 411;
	/**
	 * Compared with the integer status columns of the fingerprint URI; any other value reads as
	 * not bound.
	 */
	private static final int FP_BINDED = 1;
	public static final int GET_LAST_LOGINED_APPID_TOKEN = 213;
	public static final int CHANGE_MOBILE_RECEIVER = 104;
	public static final int GET_TOKEN = 105;
	public static final int LOGIN_RECEIVER = 214;
	public static final int BIND_MOBILE = 101;
	public static final int START_LOGIN = 102;
	public static final int VERIFY = 103;
	public static final int GET_TOKEN_AUTHORIZATION_UNLOGIN = 209;
	public static final int GET_TOKEN_AUTHORIZATION_LOGIN = 210;
	public static final int GET_TOKEN_BY_UID = 207;
	public static final int GET_USER_PROFILE = 201;
	public static final int START_LOGIN_FP = 106;
	public static final int BIND_MOBILE_FP = 107;
	public static final int START_LOGIN2 = 108;
	public static final int BIND_MOBILE_GUP = 202;
	public static final int BIND_MOBILE_SUP = 203;
	public static final int LOGIN_GUP = 205;
	public static final int LOGIN_SUP = 206;
	public static final int SET_USER_PROFILE = 204;	
	public static final int BIND_MOBILE_GT = 208;	
	private static final int ERROR_UNLOGIN = 1001;	
	public static final int START_LOGIN_AQMM = 211;
	public static final int BIND_MOBILE_AQMM = 212;
	/**
	 * JSON keys of the account extra built by verify and its variants.
	 */
	public static final String USER_NAME = "tel_no";
	public static final String UID = "user_id";

	public static final int ALLOW_READ_DATA = 217;
	public static final String APPID = "app_id";
	/**
	 * Intent extra telling the started screen whether to show over the lock screen; the SP flows
	 * set it true and activityVerify sets it false.
	 */
	public static final String FLAG_SHOW_WHEN_LOCKED = "flag_show_when_locked";

	/**
	 * Binder proxy assigned in onServiceConnected under mLock and cleared to null on disconnect.
	 */
	protected GNAccountInterface mGNAccountInterface;
	/**
	 * Monitor used to publish mGNAccountInterface; onServiceConnected calls notify on it after
	 * assigning the proxy.
	 */
	protected Object mLock = new Object();
	/**
	 * Holds one listener per request code. Each flow stores its listener here, and
	 * onActivityResult reads it back by the same code. A put under a code already in use replaces
	 * the earlier listener, so two concurrent flows with one code notify only the latest. Entries
	 * are never removed after use.
	 */
	public HashMap<Integer, GioneeAccountBaseListener> mGioneeAccountBaseListenerMap = new HashMap<Integer, GioneeAccountBaseListener>();
	
	/**
	 * Private, so getInstance is the only way to reach the singleton.
	 */
	private GioneeAccount() {
	}

	/**
	 * Shared by all calls, and each getInstance call overwrites it, so the last context passed is
	 * the one used. Provider queries and bindService read it.
	 */
	private static Context mContext;
	private static final GioneeAccount mInstance = new GioneeAccount();

	public static String getVersion() {
		return SDK_VERSION;
	}

	/**
	 * Stores listener under LOGIN_RECEIVER, replacing any earlier one.
	 */
	public void registeLoginStatusListener(LoginStatusListener listener) {
		mGioneeAccountBaseListenerMap.put(LOGIN_RECEIVER, listener);
	}

    protected ServiceConnection mServiceConnection = new ServiceConnection() {
        // Converts the raw binder to the interface, then wakes one thread waiting on mLock.
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtil.i(TAG, "onServiceConnected");
    		synchronized (mLock) {
            	mGNAccountInterface = GNAccountInterface.Stub.asInterface(service);
           		mLock.notify();
            }
        }
        
        public void onServiceDisconnected(ComponentName className) {
        	LogUtil.i(TAG, "onServiceDisconnected");
        	mGNAccountInterface = null;
        }
    };
    
    /**
     * Binds to the service whose action is the interface's fully qualified name, limited to the
     * account package by setPackage. BIND_AUTO_CREATE starts the service if needed. The proxy
     * arrives later through mServiceConnection, not from this call. A false return or an exception
     * is only logged.
     */
    protected void bindService() {
    	LogUtil.i(TAG, "bindService");
    	try {
    		Intent intent = new Intent(GNAccountInterface.class.getName());
    		intent.setPackage(GIONEE_ACCOUTN_PACKAGE_NAME);
    		boolean isBindSuccess = mContext.bindService(new Intent(intent), mServiceConnection, Context.BIND_AUTO_CREATE);
    		if(!isBindSuccess){
    			LogUtil.i(TAG, "bindService fail");
    			return;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		LogUtil.i(TAG, e.toString());
    	}
    }
	/**
	 * Always returns the same instance, but first stores context in the static mContext that the
	 * provider queries use.
	 */
	public static GioneeAccount getInstance(Context context) {
		LogUtil.i(TAG, "getInstance");
		mContext = context;
		return mInstance;
	}

	/**
	 * Reads the status column of the first row of the account status URI; only the exact string
	 * "login" counts. A null cursor, an empty cursor or a missing column throws inside the try,
	 * and the method then returns false.
	 */
	public boolean isAccountLogin() {
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_URI);
			cursor = mContext.getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();
			String loginStatus = cursor.getString(cursor.getColumnIndex("status"));
			if ("login".equals(loginStatus)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Same pattern on the fingerprint URI, reading an integer status column; true only when it
	 * equals FP_BINDED (1).
	 */
	public boolean isFingerPrintBinded() {
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(GIONEE_ACCOUTN_FINGER_PRINTSTATUES_URI);
			cursor = mContext.getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();
			int loginStatus = cursor.getInt(cursor.getColumnIndex("status"));
			if (loginStatus == FP_BINDED) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Sends an update with empty ContentValues, so the provider decides from the URI alone what to
	 * mark. Failures are logged and ignored.
	 */
	public void setFingerPrintBinded() {
		try {
			Uri uri = Uri.parse(GIONEE_ACCOUTN_FINGER_PRINTSTATUES_URI);
			ContentValues value = new ContentValues();
			mContext.getContentResolver().update(uri, value, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, e.toString());
		}
	}
	
	/**
	 * Deletes on the fingerprint URI; errors are logged and swallowed.
	 */
	public void clearFingerPrintBindedStatus(){
		try {
			Uri uri = Uri.parse(GIONEE_ACCOUTN_FINGER_PRINTSTATUES_URI);
			mContext.getContentResolver().delete(uri, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, e.toString());
		}
	}
	
	/**
	 * Returns the username column of the first status row, or null when it is empty, missing or
	 * the query fails; callers never receive an empty string.
	 */
	public String getUsername() {
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_URI);
			cursor = mContext.getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();
			String userName = cursor.getString(cursor.getColumnIndex("username"));
			if (!TextUtils.isEmpty(userName)) {
				return userName;
			} 
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Same as getUsername, for the emailname column.
	 */
	public String getEmailname() {
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_URI);
			cursor = mContext.getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();
			String emailname = cursor.getString(cursor.getColumnIndex("emailname"));
			if (!TextUtils.isEmpty(emailname)) {
				return emailname;
			} 
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Passes uid as the selection string of the query, reads JSON text from the value column and
	 * copies the keys u, e and tn into the entity when they are present. For {"u":"a","tn":"b"},
	 * the entity gets U and Tn set and E left unset. Malformed JSON, an empty value or a failed
	 * query give null.
	 */
	public AccountInfoMainRowEntity getUserMainInfo(String uid){
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_BY_UID_URI);
			cursor = mContext.getContentResolver().query(uri, null, uid, null, null);
			cursor.moveToFirst();
			String userInfo = cursor.getString(cursor.getColumnIndex("value"));
			if (!TextUtils.isEmpty(userInfo)) {
				AccountInfoMainRowEntity infoMainRowEntity = new AccountInfoMainRowEntity();
				JSONObject accountInfo;
				try {
					accountInfo = new JSONObject(userInfo);
					if(accountInfo.has("u")){
						infoMainRowEntity.setU(accountInfo.getString("u"));
					}
					if(accountInfo.has("e")){
						infoMainRowEntity.setE(accountInfo.getString("e"));
					}
					if(accountInfo.has("tn")){
						infoMainRowEntity.setTn(accountInfo.getString("tn"));
					}
					return infoMainRowEntity;
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.i(TAG, e.toString());
					return null;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	/**
	 * Builds a LoginInfo holding the userid column and names it by username when that is
	 * non-empty, otherwise by emailname. If both are empty it returns null even though a uid was
	 * read; callers take that null as the cue to start the bind flow.
	 */
	private LoginInfo getPhoneOrEmailLoginInfo() {
		Cursor cursor = null;
		LoginInfo loginInfo = new LoginInfo();
		try {
			Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_URI);
			cursor = mContext.getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();
			String userName = cursor.getString(cursor.getColumnIndex("username"));
			String emailname = cursor.getString(cursor.getColumnIndex("emailname"));
			String userid = cursor.getString(cursor.getColumnIndex("userid"));
			loginInfo.setUid(userid);
			if (!TextUtils.isEmpty(userName)) {
				loginInfo.setName(userName);
				return loginInfo;
			} else if (!TextUtils.isEmpty(emailname)) {
				loginInfo.setName(emailname);
				return loginInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Public access to getPhoneOrEmailLoginInfo, with the same null result when no name is stored.
	 */
	public LoginInfo getFpBindedLoginInfo() {
		return getPhoneOrEmailLoginInfo();
	}

	/**
	 * Reads the userid column; an empty value or a failed read returns null.
	 */
	public String getUserId() {
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(GIONEE_ACCOUTN_STATUES_URI);
			cursor = mContext.getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();
			String userId = cursor.getString(cursor.getColumnIndex("userid"));
			if (!TextUtils.isEmpty(userId)) {
				return userId;
			} 
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Opens the account app's login screen directly. The outcome reaches the caller's own
	 * onActivityResult under requestCode, not a listener stored here.
	 */
	public void login(Activity activity, int requestCode) {
		Intent intent = new Intent();
		intent.setClassName(GIONEE_ACCOUTN_PACKAGE_NAME, GIONEE_ACCOUTN_PACKAGE_NAME + LOGIN_ACTIVITY_NAME);
		activity.startActivityForResult(intent, requestCode);
	}

	public void authenticate(String phone, Activity activity, int requestCode) {
		Intent intent = new Intent();
		intent.setClassName(GIONEE_ACCOUTN_PACKAGE_NAME, GIONEE_ACCOUTN_PACKAGE_NAME + AUTHENTICATE_ACTIVITY_NAME);
		// JSONObject.quote escapes the value: phone "12" gives {"tel_no":"12"}, and a null phone
		// becomes the string "null" through String.valueOf.
		String account = "{\"tel_no\":" + JSONObject.quote(String.valueOf(phone)) + "}";
		intent.putExtra(ACCOUNT, account);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Asks the business activity to run task LOGIN_OUT (7) with u. FLAG_ACTIVITY_NEW_TASK lets a
	 * non-Activity context start it. Any exception, such as the activity not being found, is
	 * printed and dropped.
	 */
	public void callLoginOut(Context context, String u) {
		try {
			Intent intent = new Intent();
			intent.setClassName(GIONEE_ACCOUTN_PACKAGE_NAME, GIONEE_ACCOUTN_PACKAGE_NAME + BUSSINESSACTIVITY_ACTIVITY_NAME);
			Bundle bundle = new Bundle();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			bundle.putInt(TASK_ID, LOGIN_OUT);
			bundle.putString(U, u);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts task AUTO_LOGIN (2) with u and pk, but only when GioneeUtil.isGionee() returns true;
	 * otherwise nothing happens and no error is reported.
	 */
	public void callPhoneAutoLoginTask(Context context, String u, String pk) {
		try {
			if (GioneeUtil.isGionee()) {
				Intent intent = new Intent();
				intent.setClassName(GIONEE_ACCOUTN_PACKAGE_NAME, GIONEE_ACCOUTN_PACKAGE_NAME + BUSSINESSACTIVITY_ACTIVITY_NAME);
				Bundle bundle = new Bundle();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bundle.putInt(TASK_ID, AUTO_LOGIN);
				bundle.putString(U, u);
				bundle.putString(PK, pk);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as callPhoneAutoLoginTask, with task LOGIN (1) and the pt and tn strings.
	 */
	public void callPhoneLoginTask(Context context, String pt, String tn) {
		try {
			if (GioneeUtil.isGionee()) {
				Intent intent = new Intent();
				intent.setClassName(GIONEE_ACCOUTN_PACKAGE_NAME, GIONEE_ACCOUTN_PACKAGE_NAME + BUSSINESSACTIVITY_ACTIVITY_NAME);
				Bundle bundle = new Bundle();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bundle.putInt(TASK_ID, LOGIN);
				bundle.putString(PT, pt);
				bundle.putString(TN, tn);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	


	/**
	 * Has three outcomes. If the user is logged in with a stored name, it runs verify and on
	 * success marks the fingerprint bound and returns that LoginInfo. If the user is logged in
	 * with no name, it opens the bind flow under BIND_MOBILE_AQMM. If the user is logged out, it
	 * opens login under START_LOGIN_AQMM. The last two finish in onActivityResult, which builds a
	 * fresh LoginInfo. Any exception thrown here goes to listener.onError.
	 */
	public void getAmigoAccountInfoForAQMM(final Context context, final GetAmigoAccountInfoListener listener) {
		try {
			if (isAccountLogin()) {
				final LoginInfo loginInfo = getPhoneOrEmailLoginInfo();
				if(loginInfo != null){
					verify(context, loginInfo, new verifyListener() {

						@Override
						public void onError(Exception e) {
							// Errors from verify reach the caller as a cancel, not as onError.
							listener.onCancel(null);
						}

						@Override
						public void onSucess(Object obj) {
							setFingerPrintBinded();
							listener.onComplete(loginInfo);
						}

						@Override
						public void onCancel(Object obj) {
							listener.onCancel(null);
						}
					});
				} else {
					Intent intent = new Intent(context, AssistActivity.class);
					intent.putExtra(TASK, BIND_MOBILE_AQMM);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					// Stored after startActivity; the listener is read only when the result comes
					// back through onActivityResult.
					mGioneeAccountBaseListenerMap.put(BIND_MOBILE_AQMM, listener);
				}
			} else {
				Intent intent = new Intent(context, AssistActivity.class);
				intent.putExtra(TASK, START_LOGIN_AQMM);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				mGioneeAccountBaseListenerMap.put(START_LOGIN_AQMM, listener);
				
			}
		} catch (Exception e) {
			listener.onError(e);
		}
	}

   
    /**
     * Passes a finished flow to the listener stored under requestCode, casting it to the type its
     * starting method registered. If no listener is stored for the code, the call throws and the
     * outer catch only logs it, so no callback fires.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	try {
			switch (requestCode) {
			case BIND_MOBILE:
			case START_LOGIN:
			case START_LOGIN_AQMM:
			case BIND_MOBILE_AQMM:
					if (resultCode == Success || resultCode == BIND_MOBILE_SUCCESS) {
						LoginInfo loginInfo = new LoginInfo();
						// The name prefers username over email. Each getter runs its own provider
						// query, so this branch makes up to four queries.
						if(!TextUtils.isEmpty(getUsername())){
						 loginInfo.setName(getUsername());
						} else if(!TextUtils.isEmpty(getEmailname())){
						 loginInfo.setName(getEmailname());
						}  
						loginInfo.setUid(getUserId());
						 ((GetAmigoAccountInfoListener)mGioneeAccountBaseListenerMap.get(requestCode)).onComplete(loginInfo);
					} else {
						 ((GetAmigoAccountInfoListener)mGioneeAccountBaseListenerMap.get(requestCode)).onCancel(null);
					}
				break;

			case START_LOGIN_FP:
			case BIND_MOBILE_FP:
					if (resultCode == Success || resultCode == BIND_MOBILE_SUCCESS) {
						LoginInfo loginInfo = new LoginInfo();
						if(!TextUtils.isEmpty(getUsername())){
						 loginInfo.setName(getUsername());
						}  else if(!TextUtils.isEmpty(getEmailname())){
						 loginInfo.setName(getEmailname());
						} 
						loginInfo.setUid(getUserId());
						// Fingerprint flows also mark the fingerprint as bound before notifying.
						setFingerPrintBinded();
						 ((GetAmigoAccountInfoListener)mGioneeAccountBaseListenerMap.get(requestCode)).onComplete(loginInfo);
					} else {
						 ((GetAmigoAccountInfoListener)mGioneeAccountBaseListenerMap.get(requestCode)).onCancel(null);
					}
				break;
	
			// START_LOGIN2 reports through a LoginResultListener's onSucess instead of onComplete.
			case START_LOGIN2:				
					if (resultCode == Success || resultCode == BIND_MOBILE_SUCCESS) {
						LoginInfo loginInfo = new LoginInfo();
						if(!TextUtils.isEmpty(getUsername())){
						loginInfo.setName(getUsername());
						} else if(!TextUtils.isEmpty(getEmailname())){
						loginInfo.setName(getEmailname());
						} 
						loginInfo.setUid(getUserId());
						setFingerPrintBinded();
						 ((LoginResultListener)mGioneeAccountBaseListenerMap.get(requestCode)).onSucess(loginInfo);
					} else {
						 ((LoginResultListener)mGioneeAccountBaseListenerMap.get(requestCode)).onCancel(null);
					}
				break;
	
			case VERIFY_AND_LOGIN:
			case VERIFY:
				 // Both verify codes accept only Authentication_SUCCESS (2); a result of Success
				 // (-1) counts as a cancel here.
				 if (resultCode == Authentication_SUCCESS) {
					 ((verifyListener)mGioneeAccountBaseListenerMap.get(requestCode)).onSucess(null);
				 } else {
					 ((verifyListener)mGioneeAccountBaseListenerMap.get(requestCode)).onCancel(null);
				 }
				
				break;			
				
			case GET_TOKEN_AUTHORIZATION_UNLOGIN:
			case GET_TOKEN_AUTHORIZATION_LOGIN:
					// Only Success counts here. The token result is the accountStatus string extra
					// of data, and a null data throws into the outer catch.
					if(resultCode  ==  Success){
						String srt = data.getStringExtra("accountStatus");
						((LoginResultListener)mGioneeAccountBaseListenerMap.get(requestCode)).onSucess(srt);
					} else {
						((LoginResultListener)mGioneeAccountBaseListenerMap.get(requestCode)).onCancel(null);
					}				

				break;	
				
			case LOGIN_SUP:
			case LOGIN_GUP:
					// These login and bind variants pass null on success instead of account
					// details.
					if (resultCode == Success ||resultCode == BIND_MOBILE_SUCCESS) {
						((LoginResultListener)mGioneeAccountBaseListenerMap.get(requestCode)).onSucess(null);
					} else {
						((LoginResultListener)mGioneeAccountBaseListenerMap.get(requestCode)).onCancel(null);
					}
				break;
			case BIND_MOBILE_SUP:
			case BIND_MOBILE_GUP:
					if (resultCode == Success ||resultCode == BIND_MOBILE_SUCCESS) {
						((BindPhoneListener)mGioneeAccountBaseListenerMap.get(requestCode)).onSucess(null);
					} else {
						((BindPhoneListener)mGioneeAccountBaseListenerMap.get(requestCode)).onCancel(null);
					}
				break;	
			case BIND_MOBILE_GT:
					if (resultCode == Success ||resultCode == BIND_MOBILE_SUCCESS) {
						((BindPhoneListener)mGioneeAccountBaseListenerMap.get(requestCode)).onSucess(null);
					} else {
						((BindPhoneListener)mGioneeAccountBaseListenerMap.get(requestCode)).onCancel(null);
					}
				break;
			case ALLOW_READ_DATA:
				// Only Success counts as allowed.
				if(resultCode  ==  Success){
					
					((verifyListener)mGioneeAccountBaseListenerMap.get(requestCode)).onSucess(null);
				}else{
					
					 ((verifyListener)mGioneeAccountBaseListenerMap.get(requestCode)).onCancel(null);
				}
				break;	
			// Unknown request codes are ignored.
			default:
				break;
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
      
    }
    
	/**
	 * Opens the bind screen through AssistActivity and stores listener under BIND_MOBILE,
	 * replacing any earlier bind listener.
	 */
	public void bindPhone(Context context,GetAmigoAccountInfoListener listener) {
		Intent intent = new Intent(context, AssistActivity.class);
		intent.putExtra(TASK, BIND_MOBILE);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		mGioneeAccountBaseListenerMap.put(BIND_MOBILE, listener);
	}

    /**
     * If the user is logged in with a username, the listener gets a Phone; with only an email, it
     * gets an Email. Both cases call back synchronously, before this method returns. Otherwise a
     * bind or login screen opens and the answer arrives later through onActivityResult.
     */
    public void getAmigoAccountInfo(Context context, GetAmigoAccountInfoListener listener){
		if (isAccountLogin()) { 
			if(!TextUtils.isEmpty(getUsername())){
				Phone phone = new Phone();
				phone.setName(getUsername());
				phone.setUid(getUserId());
				listener.onComplete(phone);
			}else if(!TextUtils.isEmpty(getEmailname())){
				Email email = new Email();
				email.setName(getEmailname());
				email.setUid(getUserId());
				listener.onComplete(email);
			}else {
				Intent intent = new Intent(context, AssistActivity.class);
				intent.putExtra(TASK, BIND_MOBILE);
				context.startActivity(intent);
				mGioneeAccountBaseListenerMap.put(BIND_MOBILE, listener);
			}
        } else {
			Intent intent = new Intent(context, AssistActivity.class);
			intent.putExtra(TASK, START_LOGIN);
			context.startActivity(intent);
			mGioneeAccountBaseListenerMap.put(START_LOGIN, listener);
        }
    }

    /**
     * Always opens login under START_LOGIN, even when an account is already signed in.
     */
    public void login(Context context, GetAmigoAccountInfoListener listener){
    	Intent intent = new Intent(context, AssistActivity.class);
    	intent.putExtra(TASK, START_LOGIN);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
    	mGioneeAccountBaseListenerMap.put(START_LOGIN, listener);
    }

    /**
     * Same as login, but also puts ALLOW_NEW_ACCOUNT_LOGIN true in the intent.
     */
    private void getNewAmigoAccountInfo(Context context, GetAmigoAccountInfoListener listener){
    	Intent intent = new Intent(context, AssistActivity.class);
    	intent.putExtra(TASK, START_LOGIN);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.putExtra(ALLOW_NEW_ACCOUNT_LOGIN, true);
    	context.startActivity(intent);
    	mGioneeAccountBaseListenerMap.put(START_LOGIN, listener);
    }


	/**
	 * Public entry to getNewAmigoAccountInfo.
	 */
	public void loginAccount(final Context context, final GetAmigoAccountInfoListener listener) {
		  
		  getNewAmigoAccountInfo(context, listener);
	}

	/**
	 * Verifies the current account first and only then opens a new-account login. verify also
	 * stores its listener under START_LOGIN; the later put in getNewAmigoAccountInfo replaces it,
	 * so the final login result reaches the inner listener. Every error or cancel is reported as
	 * onCancel(null).
	 */
	public void changeBindedAmigoAccountInfo(final Context context, LoginInfo loginInfo, final ChangeBindedAmigoAccountInfoListener listener) {
		  verify(context, loginInfo, new verifyListener() {
			  
			@Override
			public void onError(Exception e) {
				listener.onCancel(null);			
			}

			@Override
			public void onSucess(Object obj) {
					 getNewAmigoAccountInfo(context, new GetAmigoAccountInfoListener() {
						
						@Override
						public void onError(Exception e) {
							listener.onCancel(null);
							
						}

						@Override
						public void onComplete(Object object) {
							listener.onComplete(object);
						}
						
						@Override
						public void onCancel(Object object) {
								listener.onCancel(null);
						}
					});	
			}

			@Override
			public void onCancel(Object o) {
				listener.onCancel(null);
				
			}
		  });
	}

	/**
	 * Fingerprint variant of getAmigoAccountInfoForAQMM using START_LOGIN_FP and BIND_MOBILE_FP.
	 * No NEW_TASK flag is added, and exceptions are not caught here.
	 */
	public void getAmigoAccountInfoForFP(Context context, final GetAmigoAccountInfoListener listener) {
		if (isAccountLogin()) {
			final LoginInfo loginInfo = getPhoneOrEmailLoginInfo();
			if(loginInfo != null){
				verify(context, loginInfo, new verifyListener() {

					@Override
					public void onError(Exception e) {
						listener.onCancel(null);
					}

					@Override
					public void onSucess(Object obj) {
						setFingerPrintBinded();
						listener.onComplete(loginInfo);
					}

					@Override
					public void onCancel(Object obj) {
						listener.onCancel(null);
					}
				});
			} else {
				Intent intent = new Intent(context, AssistActivity.class);
				intent.putExtra(TASK, BIND_MOBILE_FP);
				context.startActivity(intent);
				mGioneeAccountBaseListenerMap.put(BIND_MOBILE_FP, listener);
			}
		} else {
			Intent intent = new Intent(context, AssistActivity.class);
			intent.putExtra(TASK, START_LOGIN_FP);
			context.startActivity(intent);
			mGioneeAccountBaseListenerMap.put(START_LOGIN_FP, listener);
		}

	}
	
	 /**
	  * True only when the user is logged in and at least one of username or email is non-empty.
	  */
	 public boolean hasCleartextPdAccountLogin() {
		if (isAccountLogin()) {
			if(TextUtils.isEmpty(getUsername()) && TextUtils.isEmpty(getEmailname())){
				return false;
			}else{
				return true;
			}
		}	    	  
		return false;
	}

	/**
	 * Branches on login state. A logged-in user with a username uses
	 * GET_TOKEN_AUTHORIZATION_LOGIN; a logged-out user uses GET_TOKEN_AUTHORIZATION_UNLOGIN; both
	 * pass appID. The listener is stored before the activity starts. The retry after binding
	 * re-reads the provider, so if the username is still empty, another bind starts.
	 */
	public void authorization(final Context context, final String appID, final LoginResultListener listener){
		 if (isAccountLogin()) {
			 if(isTnLogin()){
				 mGioneeAccountBaseListenerMap.put(GET_TOKEN_AUTHORIZATION_LOGIN, listener);
				 Intent	 intent = new Intent(context, AssistActivity.class);
				 intent.putExtra(TASK, GET_TOKEN_AUTHORIZATION_LOGIN);
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 intent.putExtra(APPID, appID);
				 context.startActivity(intent);
			 } else {
				 // No phone number bound yet: bind one first, then retry the authorization
				 Intent intent = new Intent(context, AssistActivity.class);
				 intent.putExtra(TASK, BIND_MOBILE);
				 context.startActivity(intent);
				 mGioneeAccountBaseListenerMap.put(BIND_MOBILE, new GetAmigoAccountInfoListener() {
					
					@Override
					public void onComplete(Object obj) {
						authorization(context, appID, listener);
						
					}
					
					// Bind errors are not passed on to listener.
					@Override
					public void onError(Exception e) {
					}

					@Override
					public void onCancel(Object obj) {
						listener.onCancel(null);
					}
				});
			 }
		 }else{
			 mGioneeAccountBaseListenerMap.put(GET_TOKEN_AUTHORIZATION_UNLOGIN, listener);
			 Intent intent = new Intent(context, AssistActivity.class);
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 intent.putExtra(TASK, GET_TOKEN_AUTHORIZATION_UNLOGIN);
			 intent.putExtra(APPID, appID);
			 context.startActivity(intent);
		 } 
	}	

	/**
	 * Counts as phone login whenever the username column is non-empty.
	 */
	private boolean isTnLogin() {
		if(!TextUtils.isEmpty(getUsername())){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * True when getUserMainInfo returns an entity whose Tn is non-null.
	 */
	private boolean isPhoneLogin(String uid){
		AccountInfoMainRowEntity userInfo = getUserMainInfo(uid);
		if(userInfo != null && userInfo.getTn() != null){
			return true;
		}else{
			return false;
			
		}
	}
	
	/**
	 * A null uid gives false without a query; otherwise the result is true whenever
	 * getUserMainInfo produces an entity.
	 */
	private boolean isLogin(String uid){
		if(uid != null){
			 AccountInfoMainRowEntity userInfo = getUserMainInfo(uid);
			 if(userInfo != null){
				 return true;
			 }
		}
		return false;
	}
	
	
	/**
	 * Registers vl under both VERIFY and START_LOGIN, and the second put replaces any listener
	 * already there. The account extra is JSON such as {"user_id":"7","tel_no":"a"}.
	 * org.json drops a key whose value is null, so a LoginInfo without a name sends only user_id.
	 * No NEW_TASK flag is added, so the context has to be an Activity.
	 */
	public void verify(Context context, LoginInfo loginInfo, verifyListener vl) {
		mGioneeAccountBaseListenerMap.put(VERIFY, vl);
		Intent intent = new Intent(context, AssistActivity.class);	
		JSONObject json = null;
		 try {
			json = new JSONObject();
			json.put(UID, loginInfo.getUid());
			json.put(USER_NAME, loginInfo.getName()); 
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		 intent.putExtra(ACCOUNT, json.toString()); 
		 intent.putExtra(TASK, VERIFY);
		 context.startActivity(intent);
		 mGioneeAccountBaseListenerMap.put(START_LOGIN, vl);
	}
	
	/**
	 * Starts the authentication activity for a result with request code VERIFY and
	 * show-when-locked false, so the result lands in the given Activity. vl fires only if that
	 * Activity forwards its onActivityResult here. Unlike verify, this does not register under
	 * START_LOGIN, and a failed start is printed and dropped.
	 */
	public void activityVerify(Activity context, LoginInfo loginInfo, verifyListener vl) {
		mGioneeAccountBaseListenerMap.put(VERIFY, vl);
		JSONObject json = null;
		 try {
			json = new JSONObject();
			json.put(UID, loginInfo.getUid());
			json.put(USER_NAME, loginInfo.getName()); 
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		try {
			Intent verifyIntent = new Intent();
			verifyIntent.setClassName(GIONEE_ACCOUTN_PACKAGE_NAME, GIONEE_ACCOUTN_PACKAGE_NAME + AUTHENTICATE_ACTIVITY_NAME);
			verifyIntent.putExtra(ACCOUNT, json.toString());
			verifyIntent.putExtra(FLAG_SHOW_WHEN_LOCKED, false);
			context.startActivityForResult(verifyIntent, VERIFY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same payload as verify, plus FLAG_SHOW_WHEN_LOCKED true and FLAG_ACTIVITY_NEW_TASK so that a
	 * non-Activity context can start it.
	 */
	public void verifyForSP(Context context, LoginInfo loginInfo, verifyListener vl) {
		mGioneeAccountBaseListenerMap.put(VERIFY, vl);
		Intent intent = new Intent(context, AssistActivity.class);
		JSONObject json = null;
		 try {
			json = new JSONObject();
			json.put(UID, loginInfo.getUid());
			json.put(USER_NAME, loginInfo.getName()); 
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		intent.putExtra(FLAG_SHOW_WHEN_LOCKED, true);
		intent.putExtra(ACCOUNT, json.toString());
		intent.putExtra(TASK, VERIFY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		mGioneeAccountBaseListenerMap.put(START_LOGIN, vl);
	}
	
	/**
	 * Stores listener under CHANGE_MOBILE_RECEIVER, replacing any earlier one.
	 */
	public void registeChangeMobileListener(ChangeMobileListener listener) {
		mGioneeAccountBaseListenerMap.put(CHANGE_MOBILE_RECEIVER, listener);
	}

	/**
	 * Like isFingerPrintBinded on the same URI, but reads the fingerPrintStatus column; a missing
	 * column or an empty cursor gives false.
	 */
	public boolean isFPBinded() {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(GIONEE_ACCOUTN_FINGER_PRINTSTATUES_URI);
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            int loginStatus = cursor.getInt(cursor.getColumnIndex("fingerPrintStatus"));
            if(loginStatus == FP_BINDED){
            	return true;
            }else{
            	return false;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(TAG, e.toString());
        } finally {
           if (cursor != null) {
        	   cursor.close();
           }
        }
        return false;
	}

	/**
	 * Lock-screen variant of getAmigoAccountInfoForFP. It has the same three branches, puts
	 * FLAG_SHOW_WHEN_LOCKED and NEW_TASK on every intent, and uses verifyForSP for the check.
	 */
	public void getAmigoAccountInfoForSP(Context context, final GetAmigoAccountInfoListener listener) {
		if (isAccountLogin()) {
			final LoginInfo loginInfo = getPhoneOrEmailLoginInfo();
			if(loginInfo != null){
				verifyForSP(context, loginInfo, new verifyListener() {

					@Override
					public void onError(Exception e) {
						listener.onCancel(null);		
					}

					@Override
					public void onSucess(Object obj) {
						setFingerPrintBinded();
						listener.onComplete(loginInfo);
					}

					@Override
					public void onCancel(Object obj) {
						listener.onCancel(null);
						
					}
				});
			} else {
				Intent intent = new Intent(context, AssistActivity.class);
				intent.putExtra(FLAG_SHOW_WHEN_LOCKED, true);
				intent.putExtra(TASK, BIND_MOBILE_FP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				mGioneeAccountBaseListenerMap.put(BIND_MOBILE_FP, listener);
			}
		} else {
			Intent intent = new Intent(context, AssistActivity.class);
			intent.putExtra(TASK, START_LOGIN_FP);
			intent.putExtra(FLAG_SHOW_WHEN_LOCKED, true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			mGioneeAccountBaseListenerMap.put(START_LOGIN_FP, listener);
		}
		
	}
	
	/**
	 * Hands the application context to GNAccountSDKApplication; verifyAndLogin and
	 * openAllowReadData take their context from that object to start activities.
	 */
	public static void inite(Context applicationContext) {
		GNAccountSDKApplication.getInstance().inite(applicationContext);		
	}
	
	/**
	 * Verifies the user held by GNAccountSDKApplication instead of a LoginInfo argument. The
	 * listener goes under VERIFY_AND_LOGIN, whose result onActivityResult handles like VERIFY, and
	 * also under START_LOGIN.
	 */
	public void verifyAndLogin( verifyListener vl) {
		mGioneeAccountBaseListenerMap.put(VERIFY_AND_LOGIN, vl);
		Intent intent = new Intent(GNAccountSDKApplication.getInstance().getContext(), AssistActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		JSONObject json = null;
		 try {
			json = new JSONObject();
			json.put(UID, GNAccountSDKApplication.getInstance().getUser_id());
			json.put(USER_NAME, GNAccountSDKApplication.getInstance().getUsername()); 
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		 intent.putExtra(ACCOUNT, json.toString()); 
		 intent.putExtra(TASK, VERIFY_AND_LOGIN);
		 GNAccountSDKApplication.getInstance().getContext().startActivity(intent);
		 mGioneeAccountBaseListenerMap.put(START_LOGIN, vl);
	}
	/**
	 * Asks the user to allow data reading. onActivityResult reports Success as onSucess and any
	 * other result as onCancel.
	 */
	public void openAllowReadData(verifyListener listener){
		mGioneeAccountBaseListenerMap.put(ALLOW_READ_DATA, listener);
		 Intent intent = new Intent(GNAccountSDKApplication.getInstance().getContext() , AssistActivity.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 intent.putExtra(TASK, ALLOW_READ_DATA);
		 GNAccountSDKApplication.getInstance().getContext().startActivity(intent);
	}
}
