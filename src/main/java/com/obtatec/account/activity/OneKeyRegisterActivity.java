/*
 * Shows a one-key registration screen whose button is enabled only while the protocol checkbox is
 * ticked, and hands the actual registration to OneKeyRegisterHelper. The helper is configured in
 * onCreate from intent extras and base-class fields, and reports progress back through a listener
 * that swaps the button label between "registering" and its normal text. Handler messages and
 * activity results are forwarded to the same helper, so it owns the registration flow while this
 * activity only owns the views.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoActivity;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoCheckBox;
import amigoui.widget.AmigoTextView;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;

import com.obtatec.account.R;
import com.obtatec.account.helper.OneKeyRegisterHelper;
import com.obtatec.account.helper.ToEmailRegisterButtonHelper;

public class OneKeyRegisterActivity extends com.obtatec.account.register.manualregiste.activity.BaseActivity
        implements View.OnClickListener {
    private AmigoButton mOneKeyRegisterButton;
    private AmigoCheckBox mRegistrationProtocolCb;
    private AmigoTextView mRegistrationProtocolTv;

    /**
     * Created in onCreate and then used by the click listener, the handler and onActivityResult,
     * so those paths rely on onCreate having run first.
     */
    private OneKeyRegisterHelper oneKeyRegisterHelper;

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.register);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivityName = "OneKeyRegisterActivity";
        // The "getToken" extra defaults to false and "host" to true when absent, and "app_id" may
        // be null if the caller did not supply it.
        oneKeyRegisterHelper = new OneKeyRegisterHelper(
                mActivityName, true, this,
                getIntent().getBooleanExtra("getToken", false), getIntent().getStringExtra("app_id"),
                mShowWhenLocked,
                new OneKeyRegisterHelper.OneKeyRegisterHelperListener() {
                    @Override
                    public void onStartRegister() {
                        // Posting through runOnUiThread lets the helper call back from any thread
                        // while the button text is still changed on the UI thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mOneKeyRegisterButton.setText(R.string.registering_please_wait);
                            }
                        });
                    }

                    @Override
                    public void onRegisteFail() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Failure and success both restore the normal label, so the button
                                // reads the same before and after an attempt.
                                mOneKeyRegisterButton.setText(R.string.onekey_register);
                            }
                        });
                    }

                    @Override
                    public void onRegisteSuccess() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mOneKeyRegisterButton.setText(R.string.onekey_register);
                            }
                        });
                    }
                },getIntent().getBooleanExtra("host", true),mChannelId);
        // Stored in the base-class field so that messages sent to it reach the helper's handleMsg
        // through the inner handler class.
        mHandler = new OneKeyRegisterActivityHandler();
    }

    @Override
    protected void initView() {
        super.initView();
        mOneKeyRegisterButton = (AmigoButton) findViewById(R.id.onekey_register_bt);
        mRegistrationProtocolCb = (AmigoCheckBox) findViewById(R.id.registration_protocol_cb);
        mRegistrationProtocolTv = (AmigoTextView) findViewById(R.id.registration_protocol_tv);
        // A LinkMovementMethod makes links inside the protocol text respond to taps.
        mRegistrationProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Built only for its constructor's work on this activity; no reference is kept.
        new ToEmailRegisterButtonHelper(this, getIntent().getBooleanExtra("getToken", false));
    }

    @Override
    protected void setListeners() {
        mOneKeyRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneKeyRegisterHelper.register();
            }
        });
        mRegistrationProtocolCb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Unticking the protocol box disables the register button, so register()
                        // can only be reached while it is ticked.
                        mOneKeyRegisterButton.setEnabled(isChecked);
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper sees every result before this activity checks for the two codes it passes
        // straight back to its own caller and then closes on.
        oneKeyRegisterHelper.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 1016){
            setResult(1016);
            finish();
        }
        if(resultCode == 1001){
            setResult(1001);
            finish();
        }
    }

    class OneKeyRegisterActivityHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            oneKeyRegisterHelper.handleMsg(msg);
        }
    }

    @Override
    protected String getActivityName() {
        return "OneKeyRegisterActivity";
    }

    @Override
    protected int getContentView() {
        return R.layout.oversea_onekey_register_activity;
    }

    @Override
    protected AmigoActivity getContext() {
        return this;
    }

}
