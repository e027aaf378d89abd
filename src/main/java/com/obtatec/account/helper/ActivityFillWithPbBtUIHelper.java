/*
 * Keeps a layout's fill-width button and its wait progress bar in step. initUIComponent must run
 * first to look both views up in the activity. After that, setWaitingState disables the button and
 * shows the bar, and removeWaitingState, or onMsg for certain message codes, reverses this. A
 * non-cancelable transparent dialog can also be shown to block input.
 */
package com.obtatec.account.helper;

import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoProgressBar;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;

import com.obtatec.account.R;

public class ActivityFillWithPbBtUIHelper{
	
	AmigoButton mButton;
	AmigoProgressBar mProgressBar;
	Activity mActivity;
	Dialog Transparentdialog;
	

	public void initUIComponent(Activity activity) {
		this.mActivity = activity;
		mButton =(AmigoButton) activity.findViewById(R.id.fill_width_bt);
		mProgressBar = (AmigoProgressBar)activity.findViewById(R.id.fill_width_wait_pb);
			
	}

	public AmigoButton getmButton() {
		return mButton;
	}



	public void setmButton(AmigoButton mButton) {
		this.mButton = mButton;
	}



	public void setWaitingState(){
		mButton.setEnabled(false);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void setUIComponentValue(Activity activity,String value) {
		mButton.setText(value);
	}
	
	public void removeWaitingState(){
		mButton.setEnabled(true);
		mProgressBar.setVisibility(View.GONE);
	}
	
	
    protected void showFullFilledPopupWindow() {
    	// Each call creates a new dialog and replaces the field, so dismiss only reaches the
    	// latest one.
    	Transparentdialog=new Dialog(mActivity,R.style.Transparent);
    	Transparentdialog.setCancelable(false);
    	Transparentdialog.show();
    }
    
    protected void dissmissFullFilledPopupWindow() {
    	if(Transparentdialog!=null){
    		Transparentdialog.dismiss();
    	}
    }
	

	/**
	 * Only these what codes end the waiting state; all other messages are ignored.
	 */
	public void onMsg(Message msg) {
		int what = msg.what;
		switch ( what ) {
		case 10:
		case 110:
		case 2033:
		case 2034:
		case 2035:
			removeWaitingState();
			break;
		}
	}
	
}
