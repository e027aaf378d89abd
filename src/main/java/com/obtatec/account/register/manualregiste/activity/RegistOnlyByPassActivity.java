/*
 * Sets a password as a registration step, with a SetNewPasswordHelper handling the views,
 * listeners, incoming messages and activity results. initeData builds the helper, so it must run
 * before initeView, setListeners and processAfterCreate, which all call into it. On submit the
 * activity sends the session, tn, entered password and host to RegisterByPassCommand. The helper's
 * success callback then ends the screen with result code 1004.
 */
package com.obtatec.account.register.manualregiste.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obtatec.account.R;
import com.obtatec.account.helper.SetNewPasswordHelper;
import com.obtatec.account.register.manualregiste.business.command.RegisterByPassCommand;
import com.obtatec.account.register.manualregiste.vo.commandvo.RegisterByPassVo;
import com.obtatec.account.sdk.core.Utils;

public class RegistOnlyByPassActivity extends com.obtatec.account.activity.BaseActivity {
    /**
     * Passed to the helper, the command vo and mActivityName alike.
     */
    private static final String TAG = "src.com.gionee.account.activity.RegistByPassWordActivity";
    private SetNewPasswordHelper mSetNewPasswordHelper;

    @Override
    protected void initeData() {
        super.initeData();
        mSetNewPasswordHelper = new SetNewPasswordHelper(this, mTn, mSession, "",
                RegistOnlyByPassActivity.TAG, mHost, new SetNewPasswordHelper.SetNewPasswordListener() {
                    @Override
                    public void onSetPasswordSuccess() {
                        RegistOnlyByPassActivity.this.setResult(1004);
                        RegistOnlyByPassActivity.this.finish();
                    }

                    @Override
                    public void onClick() {
                    }

                    @Override
                    public void onSubmit() {
                        submit();
                    }

                    @Override
                    public void onSetPasswordFail(int resCode) {
                    }

                });
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.reset_password_set_new_password);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showSoftKeyboard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the keyboard popup requested in onResume in case it has not fired yet.
        cancelSoftKeyboard();
    }

    @Override
    public void initeView() {
        mSetNewPasswordHelper.initeView();
    }

    @Override
    public void setListeners() {
        super.setListeners();
        mSetNewPasswordHelper.setListeners();
    }

    /**
     * Builds the request from the session and tn held by the activity and the helper's current
     * password, tagged with TAG, and runs it.
     */
    private void submit() {
        RegisterByPassVo vo = new RegisterByPassVo();
        vo.satActivityName(RegistOnlyByPassActivity.TAG);
        vo.setS(mSession);
        vo.setTn(mTn);
        vo.setP(mSetNewPasswordHelper.getPassword());
        vo.setHost(mHost);
        new RegisterByPassCommand(vo).execute();
    }

    /**
     * Every result goes to the helper; super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSetNewPasswordHelper.onActivityResult(requestCode, resultCode, data);
    }

    protected Context getActivity() {
        return this;
    }

    @Override
    public void processAfterCreate() {
        // The handler only forwards messages to the helper, so all message handling lives there.
        mHandler = new RegistByPassWordHandler();
        mSetNewPasswordHelper.setHandler(mHandler);
        mActivityName = RegistOnlyByPassActivity.TAG;
    }

    class RegistByPassWordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            mSetNewPasswordHelper.handleMessage(msg);
        }
    }

    @Override
    public void addActionBar() {
        Utils.initCommonActionBar(getAmigoActionBar(), R.string.set_password, this);
    }
}
