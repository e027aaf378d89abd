/*
 * Lets the user set a new password and sends it to the server, leaving the screen's views,
 * listeners, back handling and server replies to a SetNewPasswordHelper that initeData creates.
 * initeView, setListeners and processAfterCreate all use that helper, so initeData has to run
 * before them. processAfterCreate builds an inner Handler, gives it to the helper and registers it
 * with HandlerManager under TAG. When the helper reports a submit, sumbit sends the request. On
 * success the activity may log out, caches the new password and token, and returns RESULT_OK with
 * an account status extra.
 */
package com.obtatec.account.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obtatec.account.R;
import com.obtatec.account.helper.SetNewPasswordHelper;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.vo.UserCacheInfo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.ModifyPasswordHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

public class SetPasswordMacActivity extends BaseActivity {

    /**
     * The same string is the log tag, the key in HandlerManager, mActivityName, and the tag passed
     * to both the helper and CommandManager.setPasswordMac.
     */
    private static final String TAG = "SetPasswordMacActivity";
    private SetNewPasswordHelper mSetNewPasswordHelper;

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen leaves the foreground, and onResume shows it again.
        cancelSoftKeyboard();
    }

    @Override
    protected void initeData() {
        super.initeData();
        // The helper gets the token, session, app id, TAG and host flag, and reports back only
        // through this listener.
        mSetNewPasswordHelper = new SetNewPasswordHelper(this, mTn, mSession,
                mAppid, TAG, mHost, new SetNewPasswordHelper.SetNewPasswordListener() {

					@Override
                    public void onClick() {

                    }

                    @Override
                    public void onSetPasswordSuccess() {
                        // The user is logged out only when the caller put "needLogout" as true; if
                        // the extra is absent or false, the login stays.
                        if(getIntent().hasExtra("needLogout")){
                            if(getIntent().getBooleanExtra("needLogout", false)){
                                AccountUtil.logout();
                            }
                        }
                        // The pass key is made from the password: a logged-in host keeps its login with the new one.
                        if (mHost && mApp.isLogined()) {
                            CommonUtils.saveAccount(true, mApp.getUser_id(), mApp.getUsername(), mSetNewPasswordHelper.getPassword());
                        }
                        // Caches the new password and the token in the UserCacheInfo singleton
                        // after any host-specific account saving.
                        UserCacheInfo.getInstance().setPt(
                                mSetNewPasswordHelper.getPassword());
                        UserCacheInfo.getInstance().setTn(mTn);
                        // getResultIntent returns null unless the status is LOGIN, so RESULT_OK
                        // may be sent with no data.
                        Intent intent = getResultIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onSetPasswordFail(int errorCode) {

                    }

                    @Override
                    public void onSubmit() {
                        // onClick and onSetPasswordFail are empty, so the activity itself takes no
                        // action on failure and stays open.
                        sumbit();
                    }
                });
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
     * A host sends only the new password, while any other caller also sends mUid and mPK to
     * identify the account.
     */
    private void sumbit() {
            ModifyPasswordHttpParVo modifyPasswordHttpParVo = null;
            if (mHost) {
                modifyPasswordHttpParVo = new ModifyPasswordHttpParVo(
                        mSetNewPasswordHelper.getPassword());
            } else {
                modifyPasswordHttpParVo = new ModifyPasswordHttpParVo(
                        mUid, mPK, mSetNewPasswordHelper.getPassword());
            }
            CommandManager.setPasswordMac(TAG, modifyPasswordHttpParVo);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Forwards the back press to the helper after the base class has handled it.
        onBack();
    }

    /**
     * Builds JSON by string concatenation, for example user_id "u1" and tel_no "t1" give
     * {"status":"login","user_id":"u1","tel_no":"t1"}.
     */
    private Intent getResultIntent() {
        LogUtil.i(TAG, "getResultIntent()");
        Intent intent = null;
        AccountStatus status = mApp.getStatus();
        String user_id = mApp.getUser_id();
        String tel_no = mApp.getUsername();
        if (AccountStatus.LOGIN == status) {
            StringBuilder builder = new StringBuilder();
            builder.append("{").append("\"status\":").append("\"login\",");
            builder.append("\"user_id\":").append("\"" + user_id + "\",");
            builder.append("\"tel_no\":").append("\"" + tel_no + "\"}");
            intent = new Intent();
            String accountStatus = builder.toString();
            intent.putExtra("accountStatus", accountStatus);
            LogUtil.i(TAG, "accountStatus = " + accountStatus);
        }
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showSoftKeyboard();
    }

    @Override
    public void onBack() {
        LogUtil.i(TAG, "onBack");
        mSetNewPasswordHelper.onBack();
    }

    class SetPasswordMacActivityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Every message goes to the helper, which interprets the server replies.
            mSetNewPasswordHelper.handleMessage(msg);
        }
    }

    @Override
    public void processAfterCreate() {
        // The handler must exist before the helper receives it and before it is registered under
        // TAG.
        mHandler = new SetPasswordMacActivityHandler();
        mSetNewPasswordHelper.setHandler(mHandler);
        mActivityName = TAG;
        HandlerManager.addHandler(TAG, mHandler);
    }

    @Override
    public void addActionBar() {
        Utils.initCommonActionBar(getAmigoActionBar(),
                R.string.motify_password, this);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.reset_password_set_new_password);
    }
}
