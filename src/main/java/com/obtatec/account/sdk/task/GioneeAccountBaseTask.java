/*
 * Base for background account calls that need a bound remote account interface. onPreExecute binds
 * to the service in a fixed package when no interface is held yet. The connection callback stores
 * the binder proxy under mLock and notifies it so a waiting thread can proceed, and both
 * completion and cancellation unbind. mIsBound records whether a bind succeeded, so unbinding
 * happens at most once per successful bind.
 */
package com.obtatec.account.sdk.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.account.sdk.utils.LogUtil;

public abstract class GioneeAccountBaseTask extends AsyncTask<String, String, String> {
	private static final String TAG = "GioneeAccountBaseTask";
	protected Context mContext;
	protected GNAccountInterface mGNAccountInterface;
	protected Object mLock = new Object();
	private boolean mIsBound;

	protected GioneeAccountBaseTask(Context context) {
		super();
		// The application context is kept so the binding is not tied to the lifetime of the
		// component that created the task.
		mContext = context.getApplicationContext();
	}

	@Override
	protected void onPostExecute(String result) {
		unbindService();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		unbindService();
	}
	
	@Override
	protected void onPreExecute() {
		LogUtil.i(TAG, "onPreExecute");
        if (mGNAccountInterface == null) {
            bindService();
        }
	}

	protected void bindService() {
		LogUtil.i(TAG, "bindService");

		try {
			Intent i = new Intent(GNAccountInterface.class.getName());
            i.setPackage("com.obtatec.account");

			boolean isBindSuccess = mContext.bindService(new Intent(i),
					mServiceConnection, Context.BIND_AUTO_CREATE);
			mIsBound = isBindSuccess;
			if (!isBindSuccess) {
				LogUtil.i(TAG, "bindService fail");
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, e.toString());
		}
	}

	protected void unbindService() {
		LogUtil.i(TAG, "unBindService");
		if (mIsBound) {
			mIsBound = false;
			try {
				mContext.unbindService(mServiceConnection);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.i(TAG, e.toString());
			}
		}
	}

	protected ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			LogUtil.i(TAG, "onServiceConnected");
			synchronized (mLock) {
				mGNAccountInterface = GNAccountInterface.Stub
						.asInterface(service);
				// notify wakes one thread waiting on mLock only after the field is set, so a
				// waiter that rechecks the field sees the proxy.
				mLock.notify();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			LogUtil.i(TAG, "onServiceDisconnected");
			mGNAccountInterface = null;
		}
	};
	
}
