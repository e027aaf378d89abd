package com.obtatec.account.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.manager.BusinessManager;

public class PreChangeMobleActivity extends PreVerifyOldPasswordBaseActivity {
    protected static final String TAG = "PreChangeMobleActivity";
    
    @Override
    protected void initView() {
        super.initView();
        mPasswordEt.setHint(R.string.input_verify_password);
    }
    
    @Override
    protected int getActionBarTitleStrResId() {
        return R.string.change_mobile;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected int getTaskInt() {
        return 46;
    }

    @Override
    protected void handleSucceedMsg(Bundle b) {
        Intent intent = new Intent(PreChangeMobleActivity.this,
                ChangeMobilePhoneNumActivity.class);
        // The session from the verification result is passed on, and "from" marks the caller as
        // the account manager.
        intent.putExtra("session", b.getString("session"));
        intent.putExtra("from", "accountManager");
        startActivityForResult(intent, 17);
    }
    
    /**
     * True only when no automatic password was available, which makes needShowSoftKeyboard ask for
     * the keyboard.
     */
    private boolean mSetPasswordError;

    @Override
    protected void setPassword(){
        if(BusinessManager.getsAutomaticPassword().getPassword() != null){
            mPasswordEt.setText(BusinessManager.getsAutomaticPassword().getPassword());
            mSetPasswordError = false;
        }else{
            mSetPasswordError =true;
        }
    }
    
    @Override
    protected boolean needShowSoftKeyboard() {
        return mSetPasswordError;
    }

    @Override
    protected void handleActivityResult(int resultCode) {
        // Clears the entered password whatever the result code, so a stale value is not left in
        // the field.
        mPasswordEt.setText(null);
    }
}
