package com.obtatec.account.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract  class BaseFragmentActivity extends FragmentActivity{
	
	protected boolean isGNSupport = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
			
	}
	
	
	/**
	 * Hook for subclasses to handle back; does nothing here.
	 */
	public void onBack() {
		
	}
}
