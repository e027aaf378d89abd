/*
 * Runs the screen shown after a successful registration: it displays the account name and asks
 * whether to join user improvements. That choice is written through an IStatisticsInterface bound
 * in onCreate and unbound in onDestroy. The complete button or Back calls complete, which sets the
 * LOGIN status, saves the choice, greets the user, returns RESULT_OK and clears the static
 * sRegisterSetting flag that makes RegisterActivity reopen this screen. RegisterSettingHandler
 * opens SecuritySettingActivity on message 152 and shows an info toast on message 52.
 */
package com.obtatec.account.activity;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.account.AccountConstants;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;
import com.obtatec.account.R;
import com.obtatec.account.Utils;
import com.obtatec.account.view.WebViewDialog;

import gn.com.android.statistics.aidl.IStatisticsInterface;

public class RegisterSettingActivity extends BaseActivity {
    private static final String TAG = "RegisterSettingActivity";
    /**
     * True from onCreate until completion or a RESULT_OK from a child activity; RegisterActivity
     * reads it in onCreate to jump straight back here.
     */
    public static boolean sRegisterSetting = false;
    private CheckBox mUserImprovementsCb;
    private TextView mCurrentAccountTv;
    private Button mCompleteBtn;
    private boolean mIsWaiting;
    private String mark;
    private TextView mUserImprovementsTv;
    private ActionBar mActionBar;
    /**
     * Null until the statistics service connects and again after it disconnects; complete
     * tolerates this through its catch block.
     */
    private IStatisticsInterface mInterface;
    private ServiceConnection mServiceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (GNAccountSDKApplication) getApplication();
        mHandler = new RegisterSettingHandler();
        mActivityName = "RegisterSettingActivity";
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.register_setting);
        sRegisterSetting = true;
        initView();
        // Keeps mInterface in step with the binding; the connection object is kept so that
        // onDestroy can unbind the same one.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mInterface = IStatisticsInterface.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mInterface = null;
            }
        };
        // A service intent must name its package (Android 5 and later refuse an implicit one).
        bindService(
                new Intent(IStatisticsInterface.class.getName()).setPackage("gn.com.android.statistics"),
                mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initView() {
        mUserImprovementsTv = (TextView) findViewById(R.id.user_improvements_tv);
        mUserImprovementsTv.setOnClickListener(this);
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setTitle(R.string.active_success);
        mActionBar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.gn_title_bar_bg_light));
        mCurrentAccountTv = (TextView) findViewById(R.id.current_account_tv);
        mCurrentAccountTv.setText(mApp.getUsername());
        mUserImprovementsCb = (CheckBox) findViewById(R.id.user_improvements_checkbox);
        mCompleteBtn = (Button) findViewById(R.id.complete_btn);
        mCompleteBtn.setOnClickListener(this);
        // The "from" value decides whether completion opens the account manager and which "from"
        // is forwarded to the security screen.
        mark = getIntent().getStringExtra("from");
    }

    public void onClick(android.view.View v) {
        switch (v.getId()) {
        case R.id.complete_btn:
            complete();
            break;
        case R.id.user_improvements_tv:
            if (Utils.checkNetworkConnected(this)) {
                WebViewDialog dialog = new WebViewDialog(this,
                        AccountConstants.URL.USER_IMPROVEMENTS_DESCRIPTION);
                dialog.show();
            } else {
                Toast.makeText(this, R.string.network_dialog_content,
                        Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "requestCode" + requestCode + "resultCode" + resultCode);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            sRegisterSetting = false;
            finish();
        }
    };

    /**
     * Back does not call super; it completes the flow instead, so the user cannot return to the
     * password screen, and it does nothing while mIsWaiting is set.
     */
    public void onBackPressed() {
        if (!mIsWaiting) {
            complete();
        }
    }

    /**
     * The LOGIN status is set before the statistics call, so a failure there never leaves the
     * account unset.
     */
    private void complete() {
        mApp.setStatus(AccountStatus.LOGIN);
        // Any exception from the service calls, including a null mInterface before binding
        // finishes, is caught and printed so that completion still goes ahead.
        try {
            LogUtil.i(TAG, "User improvement = " + mUserImprovementsCb.isChecked());
            LogUtil.i(TAG, "before improvement state=" + mInterface.getUserImprovementState());
            mInterface.setUserImprovementState(mUserImprovementsCb.isChecked());
            LogUtil.i(TAG, "after improvement state=" + mInterface.getUserImprovementState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both branches show the same welcome toast, but outside the "guide" flow the account
        // manager is also brought forward with FLAG_ACTIVITY_CLEAR_TOP.
        if ("guide".equals(mark)) {
            mApp.showToast(getResources().getString(R.string.welcomes)
                    + mApp.getUsername()
                    + getResources().getString(R.string.gionee_user));
        } else {
            mApp.showToast(getResources().getString(R.string.welcomes)
                    + mApp.getUsername()
                    + getResources().getString(R.string.gionee_user));
            Intent intent = new Intent(this, AccountManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
        // RESULT_OK makes RegisterActivity finish as well, and clearing the flag stops it from
        // reopening this screen later.
        setResult(RESULT_OK);
        sRegisterSetting = false;
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    };

    class RegisterSettingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what);
            switch (msg.what) {
            // Passes the message Bundle on as extras and rewrites "from" from "accountManager" to
            // "reg"; all other values are forwarded unchanged.
            case 152:
                removeWaitingState();
                Intent intent = new Intent(RegisterSettingActivity.this,
                        SecuritySettingActivity.class);
                Bundle bd = msg.getData();
                intent.putExtras(bd);
                if ("accountManager".equals(mark)) {
                    intent.putExtra("from", "reg");
                } else {
                    intent.putExtra("from", mark);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
            case 52:
                removeWaitingState();
                mApp.showToast(msg.getData().getString("info"));
                break;
            }
        }
    }

    /**
     * Unbinds the connection bound in onCreate, so every instance binds and unbinds exactly once.
     */
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    };

    /**
     * Disables the choice controls and the complete button and shows the title-bar progress
     * indicator requested in onCreate; removeWaitingState undoes each change.
     */
    private void setWaitingState() {
        mIsWaiting = true;
        mUserImprovementsCb.setEnabled(false);
        mUserImprovementsTv.setEnabled(false);
        mCompleteBtn.setEnabled(false);
        mCompleteBtn.setBackgroundResource(R.drawable.gn_next_button_pressed);
        setProgressBarIndeterminateVisibility(true);
    }

    private void removeWaitingState() {
        mIsWaiting = false;
        mUserImprovementsCb.setEnabled(true);
        mUserImprovementsTv.setEnabled(true);
        mCompleteBtn.setEnabled(true);
        mCompleteBtn.setBackgroundResource(R.drawable.gn_next_button_selector);
        setProgressBarIndeterminateVisibility(false);
    }
}
