/*
 * Looks up the left and right bottom buttons in the activity's layout once, at construction, sets
 * their labels, and exposes them so callers can attach listeners.
 */
package com.obtatec.account.helper;

import amigoui.widget.AmigoButton;

import android.app.Activity;

import com.obtatec.account.R;

public class BottomTwoButtonHelper{
	AmigoButton leftButton;
	AmigoButton rightButton;
	
	public BottomTwoButtonHelper(Activity ctx,String leftText,String rightText) {
		leftButton = (AmigoButton) ctx.findViewById(R.id.left_bt);
		rightButton = (AmigoButton) ctx.findViewById(R.id.right_bt);
		leftButton.setText(leftText);
		rightButton.setText(rightText);
	}
	

	public AmigoButton getLeftButton() {
		return leftButton;
	}

	public AmigoButton getRightButton() {
		return rightButton;
	}
	
}
