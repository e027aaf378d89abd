/*
 * Turns two account broadcasts into listener callbacks: a mobile-number change becomes a Phone
 * passed to the registered change listener, and a login result becomes onLogin or onLoginout on
 * the registered login-status listener. Both listeners are fetched from the account singleton's
 * listener map, so each must already be registered under its key before the matching broadcast
 * arrives.
 */
package com.obtatec.account.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.sdk.listener.ChangeMobileListener;
import com.obtatec.account.sdk.listener.LoginStatusListener;
import com.obtatec.account.sdk.utils.LogUtil;
import com.obtatec.account.sdk.vo.Phone;

public class GNAccountReceiver extends BroadcastReceiver{
    private static final String CHANGE_MOBILE_SUCESS_BROADCAST_ACTION = "com.obtatec.changeMobileSucess";
    private static final String ACCOUNT_LOGIN_MSG_BROADCAST_ACTION = "com.obtatec.account.broadcast.loginresult";
	private static final String NEW_PHONE_NUMBER = "newPhoneNumber";
	private static final String NEW_PHONE_UID = "newPhoneUid";
    public static final String UID = "u";
    public static final String LOGIN = "login";
    public static final String LOGIN_RESULT = "login_result";

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.e(intent.getAction());
		// Actions other than the two constants match neither branch and are only logged.
		if(intent.getAction().equals(CHANGE_MOBILE_SUCESS_BROADCAST_ACTION)) {
			String newPhoneNumber = intent.getExtras().getString(NEW_PHONE_NUMBER);
			String uid = intent.getExtras().getString(NEW_PHONE_UID);
			ChangeMobileListener changeMobileListener = (ChangeMobileListener)GioneeAccount.getInstance(context).
					mGioneeAccountBaseListenerMap.get(GioneeAccount.CHANGE_MOBILE_RECEIVER);
			Phone phone = new Phone();
			// The new number is stored as the Phone's name and paired with the uid carried by the
			// same broadcast.
			phone.setName(newPhoneNumber);
			phone.setUid(uid);
			
			changeMobileListener.onChange(phone);
		} else if (intent.getAction().equals(ACCOUNT_LOGIN_MSG_BROADCAST_ACTION)) {
            String loginResult = intent.getExtras().getString(LOGIN_RESULT);
            String uid = intent.getExtras().getString(UID);
			LoginStatusListener loginStatusListener = (LoginStatusListener) GioneeAccount.getInstance(context).
					mGioneeAccountBaseListenerMap.get(GioneeAccount.LOGIN_RECEIVER);
            // Any result other than exactly "login", including a missing extra, is reported as a
            // logout.
            if(LOGIN.equals(loginResult)) {
                loginStatusListener.onLogin(uid);
            } else {
                loginStatusListener.onLoginout(uid);
            }
		}
		
	}

}
