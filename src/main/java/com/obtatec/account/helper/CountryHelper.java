/*
 * Drives the phone country-code field. Each constructor finds the field, either in a given view or
 * in the activity, and presets it from the country model that CommonUtils returns for tn. Clicking
 * the field opens the country search screen for a result. The owning activity must pass its
 * onActivityResult arguments to onResultString so the chosen name and number are stored and shown.
 * The field is visible only in oversea mode, and getCountryNumber reports a code only there.
 */
package com.obtatec.account.helper;

import amigoui.widget.AmigoEditText;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obtatec.account.R;
import com.obtatec.account.country.AlSearchCountryActivity;
import com.obtatec.account.country.CountrySortModel;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.utils.CommonUtils;

import java.util.HashMap;

public class CountryHelper{
	String countryName =null;
	/**
	 * This default stays in use until a tn lookup or a search result replaces it.
	 */
	String countryNumber ="+91" ;
	private AmigoEditText mPhoneCountryCodeEditText;
	/**
	 * This request code links the search screen's result back to onResultString.
	 */
	private final static int START_SEARCH_ACTIVITY = 42341;
	private Activity mActivity;
	
	
	/**
	 * Looks the field up in the given view rather than in the activity. The activity is still used
	 * to start the search and for the tn lookup.
	 */
	public CountryHelper(final Activity ctx,View view,String tn) {
		// This must run first because it assigns the field that the listener and later steps use.
		handlPhoneCountryCodeEditText(view);
		mActivity =ctx;
		mPhoneCountryCodeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSeacherCountryNumberActivity(mActivity);
			}
		});
		
		// An empty tn, or no model found for it, leaves the field's preset text and countryNumber
		// unchanged.
		if(!TextUtils.isEmpty(tn)){
			CountrySortModel countrySortModel = CommonUtils.getCountrySortModelByTn(ctx, tn);
			if(countrySortModel!=null ){
				// The name and code are joined directly, so a name "India" with "+91" shows as
				// "India+91".
				mPhoneCountryCodeEditText.setText( countrySortModel.countryName+countrySortModel.countryNumber);
				countryNumber = countrySortModel.countryNumber;
			}
		}
		setVisible();
	}
	
	
	public CountryHelper(final Activity ctx, String tn) {
		handlPhoneCountryCodeEditText(ctx);
		mActivity =ctx;
		mPhoneCountryCodeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSeacherCountryNumberActivity(mActivity);
			}
		});
		
		if(!TextUtils.isEmpty(tn)){
			CountrySortModel countrySortModel = CommonUtils.getCountrySortModelByTn(ctx, tn);
			if(countrySortModel!=null ){
				mPhoneCountryCodeEditText.setText( countrySortModel.countryName+countrySortModel.countryNumber);
				countryNumber = countrySortModel.countryNumber;
			}
		}
		setVisible();
	}

	
	public CountryHelper(final Activity ctx,String tn,boolean tnEditerable) {
		handlPhoneCountryCodeEditText(ctx);
		mActivity =ctx;
		mPhoneCountryCodeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSeacherCountryNumberActivity(mActivity);
			}
		});
		
		// A disabled view does not get clicks, so the user can change the code neither by typing
		// nor through the search screen.
		if(tnEditerable==false){
			mPhoneCountryCodeEditText.setEnabled(false);
		}
		
		if(!TextUtils.isEmpty(tn)){
			CountrySortModel countrySortModel = CommonUtils.getCountrySortModelByTn(ctx, tn);
			if(countrySortModel!=null ){
				mPhoneCountryCodeEditText.setText( countrySortModel.countryName+countrySortModel.countryNumber);
				countryNumber = countrySortModel.countryNumber;
			}
		}
		setVisible();
	}
	

	private void handlPhoneCountryCodeEditText(Activity ctx) {
		mPhoneCountryCodeEditText = (AmigoEditText)ctx. findViewById(R.id.phone_country_code_et);
		// The field is preset only in oversea mode. Otherwise it keeps its layout text and is
		// later hidden by setVisible.
		if(GNAccountSDKApplication.isOversea()){
			mPhoneCountryCodeEditText.setText(R.string.phone_country_code_india);
		}
	}

	private void handlPhoneCountryCodeEditText(View view) {
		mPhoneCountryCodeEditText = (AmigoEditText)view. findViewById(R.id.phone_country_code_et);
		if(GNAccountSDKApplication.isOversea()){
			mPhoneCountryCodeEditText.setText(R.string.phone_country_code_india);
		}
	}

	private void setVisible() {
		if(GNAccountSDKApplication.isOversea()){
			mPhoneCountryCodeEditText.setVisibility(View.VISIBLE);
		}else{
			mPhoneCountryCodeEditText.setVisibility(View.GONE);
		}
	}

	public static void toSeacherCountryNumberActivity(Activity ctx) {
		Intent intent = new Intent(ctx, AlSearchCountryActivity.class);
		ctx.startActivityForResult(intent, START_SEARCH_ACTIVITY);
	}

	/**
	 * Only request code START_SEARCH_ACTIVITY with result code 100 fills the map from the two
	 * extras. For any other result, the map comes back empty and the field is unchanged. A
	 * matching result always updates countryNumber, but the field text changes only when the name
	 * is non-empty.
	 */
	public HashMap<String, String> onResultString(int requestCode, int resultCode, Intent data) {
		HashMap<String, String> map = new HashMap<String, String>();
		if(requestCode == START_SEARCH_ACTIVITY &&	resultCode == 100){
			countryName = data.getStringExtra("country_name");
			map.put("country_name", countryName);
			countryNumber = data.getStringExtra("country_number");
			map.put("country_number", countryNumber);
		}
		if(!TextUtils.isEmpty(map.get("country_name"))){
			mPhoneCountryCodeEditText.setText(map.get("country_name")+map.get("country_number"));
		}
		return map;
	}

	public EditText getPhoneCountryCodeEditText() {
		return mPhoneCountryCodeEditText;
	}


	public void setPhoneCountryCodeEditText(
			AmigoEditText mPhoneCountryCodeEditText) {
		this.mPhoneCountryCodeEditText = mPhoneCountryCodeEditText;
	}
	
	
	public String getCountryNumber() {
		if(GNAccountSDKApplication.isOversea()){
			// "+86" is reported as "", the same value as outside oversea mode.
			return countryNumber.equals("+86")?"":countryNumber;
		}else{
			return "";
		}
	}
	
}
