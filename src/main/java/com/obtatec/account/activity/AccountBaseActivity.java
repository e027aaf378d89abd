/*
 * Gives activities a shared Handler lifecycle: the Handler is unregistered from the application on
 * pause and registered again on resume. On resume, a message the application kept for this
 * activity is replayed first. Subclasses must set mApp, mActivityName and mHandler before the
 * first onResume().
 */
package com.obtatec.account.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;

public abstract class AccountBaseActivity extends Activity  implements  View.OnClickListener{
	protected GNAccountSDKApplication mApp;
	protected String mActivityName;
	protected Handler mHandler;	
	
	protected void onPause(){
		LogUtil.i(mActivityName,"onPause()");
        mApp.removeHandler(mActivityName);
        super.onPause();
    }
	
	protected void onResume(){
		LogUtil.i(mActivityName,"onResume()");
        super.onResume();
        // The saved message is replayed before the Handler is registered again.
        Message msg = mApp.getLastMessage(mActivityName);    
        if(msg != null){                    //处理上次未处理完的后台返回
            mHandler.sendMessage(msg);
        }
        
        mApp.addHandler(mActivityName, mHandler);
    }
}
