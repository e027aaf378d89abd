/*
 * Broadcast receiver that passes a changed phone number to the listener registered in the account
 * singleton's listener map.
 */
package com.obtatec.account.sdk.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.sdk.utils.LogUtil;

public class ChangeMobileReceiver extends BroadcastReceiver{

    private final static String CHANGE_MOBILE_SUCESS_BROADCAST_ACTION = "com.obtatec.changeMobileSucess";
    
    private final static String NEW_PHONE_NUMBER = "newPhoneNumber";
    
    @Override
    public void onReceive(Context context, Intent intent){
        // Every received action is logged at error level, including actions that do not match.
        LogUtil.e(intent.getAction());
        if(intent.getAction().equals(CHANGE_MOBILE_SUCESS_BROADCAST_ACTION)){
            String newPhoneNumber = intent.getExtras().getString(NEW_PHONE_NUMBER);
            // The map entry under CHANGE_MOBILE_RECEIVER must be a ChangeMobileListener, or this
            // cast throws ClassCastException.
            ChangeMobileListener changeMobileListener = (ChangeMobileListener)GioneeAccount.getInstance(context).mGioneeAccountBaseListenerMap.get(GioneeAccount.CHANGE_MOBILE_RECEIVER);
            changeMobileListener.onChange(newPhoneNumber);
        }
    }

}
