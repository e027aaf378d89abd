/*
 * First step of registering by SMS: it checks the typed phone number and opens
 * RegisterBySmsCodeActivity with the country code, number, app id, getToken flag and host flag.
 * The country code comes from a map that onActivityResult refills from CountryHelper, and "+86" is
 * used when the map has no "country_number". When the next screen finishes with one of four result
 * codes, this step passes that code on and closes too.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoActivity;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoEditText;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obtatec.account.R;
import com.obtatec.account.helper.CountryHelper;
import com.obtatec.account.helper.ToEmailRegisterButtonHelper;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.InputHelper;

import java.util.HashMap;

public class SmsDownRegisterStep1Activity extends com.obtatec.account.register.manualregiste.activity.BaseActivity  implements View.OnClickListener{
	/**
	 * The field has the same name as its type, so CountryHelper.onResultString in onActivityResult
	 * is called on this instance.
	 */
	CountryHelper CountryHelper;
    private AmigoEditText mPhoneNumberEditText;
    private AmigoButton mNextStepBt;
    /**
     * Starts empty, so until a country result arrives, the "+86" default applies.
     */
    private HashMap<String,String> mCountryCesultMap = new HashMap<String,String>();   
    /**
     * onActivityResult does not compare against this request code; it reacts only to resultCode.
     */
    private static final int START_GET_SMSCODE_ACTIVITY = 42401;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityName = "SmsDownRegisterStep1Activity";
    }
    @Override
    protected void initView() {
        super.initView();
        
        CountryHelper = new CountryHelper(this,"");
        mPhoneNumberEditText = (AmigoEditText) findViewById(R.id.phone_number_et);
        mNextStepBt = (AmigoButton) findViewById(R.id.next_step_bt);
		// The instance is not kept; it is built with this activity and the caller's getToken flag.
		new ToEmailRegisterButtonHelper(
				this, getIntent().getBooleanExtra("getToken", false));
        InputHelper.handleSubmitButton(mNextStepBt, mPhoneNumberEditText);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        showSoftKeyboard();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        cancelSoftKeyboard();
    }

    @Override
    protected void setListeners() {
        mNextStepBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The next screen opens only when checkPhoneNum accepts the trimmed text; the
				// field is passed along as well.
				if (Utils
						.checkPhoneNum(
								SmsDownRegisterStep1Activity.this,
								mPhoneNumberEditText.getText().toString().trim(),
								mPhoneNumberEditText)) {
					Intent intent = new Intent(SmsDownRegisterStep1Activity.this,
							RegisterBySmsCodeActivity.class);
					// Uses the chosen country_number, or "+86" when the map has no value for that
					// key.
					CommonUtils.putCountryNumber2Intent(
							intent,
							mCountryCesultMap.get("country_number") == null ? "+86"
									: mCountryCesultMap.get("country_number"));
					CommonUtils.putTn2Intent(intent, mPhoneNumberEditText.getText().toString().trim());
					CommonUtils.putAppid2Intent(intent, getIntent().getStringExtra("app_id"));
					// The caller's getToken flag and this activity's host flag go on to the SMS
					// code step unchanged.
					intent.putExtra("getToken", getIntent().getBooleanExtra("getToken", false));
					intent.putExtra("host", mHost);
					startActivityForResult(intent, START_GET_SMSCODE_ACTIVITY);
				}
			}
		});
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// The map is replaced on every result, including results from the SMS code step.
		mCountryCesultMap = CountryHelper.onResultString(requestCode,
						resultCode, data);
		// The codes are different, so at most one branch runs: 1004 and 1016 are passed back
		// without data, and 1001 and 1017 with data. Any other code leaves this step open.
		if (resultCode == 1004) {
			setResult(1004);
			finish();
		}
		if (resultCode == 1001) {
            setResult(1001);
            // This second call replaces the first one, so the caller gets code 1001 together with
            // data.
            setResult(resultCode, data);
            finish();
        }
       if (resultCode == 1016) {
            setResult(1016);
            finish();
        }
       if (resultCode == 1017) {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * Empty, because the next button uses its own anonymous listener.
     */
    @Override
    public void onClick(View v) {
        
    }

    @Override
    protected int getContentView() {
        return R.layout.oversea_sms_down_register_step1_activity;
    }
    @Override
	protected String getActionBarTitle() {
		return getString(R.string.register);
	}
    @Override
	protected String getActivityName() {
		return "SmsDownRegisterStep1Activity";
	}
	@Override
	protected AmigoActivity getContext() {
		return this;
	}
}
