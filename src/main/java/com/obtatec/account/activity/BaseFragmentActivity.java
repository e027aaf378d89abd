package com.obtatec.account.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;

/**
 * Base for the fragment-hosting account screens (BindMobileActivity). Like BaseActivity it gives
 * the screen the app's theme before the window is made, so the action bar the screen uses exists.
 */
public abstract  class BaseFragmentActivity extends FragmentActivity{
	
	protected boolean isGNSupport = true;
	protected GNAccountSDKApplication mApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mApp = GNAccountSDKApplication.getInstance();
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			setTheme(R.style.Theme_AndroidDevelopers_white);
		} else {
			setTheme(R.style.Theme_AndroidDevelopers_white_l);
		}
		super.onCreate(savedInstanceState);
			
	}
	
	
	/**
	 * Hook for subclasses to handle back; does nothing here.
	 */
	public void onBack() {
		
	}
}
