/*
 * Acts as an invisible relay: it reads a task code and options from its launching intent, opens
 * the account screen that handles that code with the code as request code, and finishes once a
 * result comes back. onCreate can let the window show over the lock screen, sets an empty layout
 * and starts the relay. onActivityResult hands every result to the GioneeAccount instance before
 * closing.
 */
package com.obtatec.account.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.obtatec.account.R;
import com.obtatec.account.activity.BaseActivity;
import com.obtatec.account.activity.BussinessActivity;
import com.obtatec.account.sdk.GioneeAccount;

public class AssistActivity extends BaseActivity {
    private static final String NEED_GET_TOKEN = "getToken";
    @Override
    protected boolean hasSelfTheme() {
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The same extra is read again in requestBussiness and forwarded to the bind, login and
        // verify screens so they can also appear over the lock screen.
        boolean showWhenLocked = getIntent().getBooleanExtra("flag_show_when_locked", false);
        if (showWhenLocked)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.gn_account_null_layout);

        requestBussiness();
    }

    /**
     * Each group of task codes targets one screen, and taskId is passed as the request code so
     * onActivityResult can tell GioneeAccount which task finished.
     */
    private void requestBussiness() {
        // If "task" is missing (-1) or not listed below, nothing is launched and the screen closes.
        final int taskId = getIntent().getIntExtra("task", -1);
        final boolean allowNewAccountLogin = getIntent().getBooleanExtra("allow_new_account_login", false);
        final boolean showWhenLocked = getIntent().getBooleanExtra("flag_show_when_locked", false);
        final String appid = getIntent().getStringExtra("app_id");
        switch (taskId) {
        case GioneeAccount.BIND_MOBILE:
        case GioneeAccount.BIND_MOBILE_FP:
        case GioneeAccount.BIND_MOBILE_GUP:
        case GioneeAccount.BIND_MOBILE_SUP:
        case GioneeAccount.BIND_MOBILE_GT:
        case GioneeAccount.BIND_MOBILE_AQMM: {
            //绑定/更新绑定手机
            try {
                Intent intent = new Intent();
                intent.putExtra("flag_show_when_locked", showWhenLocked);
                intent.setClassName("com.obtatec.account", "com.obtatec.account.activity.BindMobileActivity");
                startActivityForResult(intent, taskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            break;
        case GioneeAccount.START_LOGIN:
        case GioneeAccount.START_LOGIN_FP:
        case GioneeAccount.LOGIN_GUP:
        case GioneeAccount.LOGIN_SUP:
        case GioneeAccount.GET_TOKEN_BY_UID:
        case GioneeAccount.START_LOGIN_AQMM:
        case GioneeAccount.GET_LAST_LOGINED_APPID_TOKEN: {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.obtatec.account", "com.obtatec.account.activity.LoginMainActivity");
                // Login tasks hide SNS login and pass through whether a new account may log in.
                intent.putExtra("isShowSNSLogin", false);
                intent.putExtra("flag_show_when_locked", showWhenLocked);
                intent.putExtra("allow_new_account_login", allowNewAccountLogin);
                startActivityForResult(intent, taskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            break;
        case GioneeAccount.GET_TOKEN:
        case GioneeAccount.GET_TOKEN_AUTHORIZATION_UNLOGIN:
            try {
                Intent intent = new Intent();
                // The getToken flag and app_id mark this as a token request for that app;
                // getStringExtra gives a null app_id when the caller supplied none.
                intent.putExtra(NEED_GET_TOKEN, true);
                intent.putExtra("app_id", appid);
                // GET_TOKEN_AUTHORIZATION_UNLOGIN differs from GET_TOKEN only by hiding SNS login.
                if(taskId == GioneeAccount.GET_TOKEN_AUTHORIZATION_UNLOGIN){
                    intent.putExtra("isShowSNSLogin", false);
                }
                intent.setClassName("com.obtatec.account", "com.obtatec.account.activity.LoginMainActivity");
                startActivityForResult(intent, taskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        // Authorization after login goes to its own screen, which receives app_id but not the
        // lock-screen flag.
        case GioneeAccount.GET_TOKEN_AUTHORIZATION_LOGIN: {
            try {
                Intent intent = new Intent();
                intent.putExtra("app_id", appid);
                intent.putExtra("isShowSNSLogin", false);
                intent.setClassName("com.obtatec.account", "com.obtatec.account.activity.AuthorizationActivityNew");
                startActivityForResult(intent, taskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            break;
        case GioneeAccount.VERIFY:
        case GioneeAccount.VERIFY_AND_LOGIN: {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.obtatec.account", "com.obtatec.account.activity.AuthenticationActivity");
                // The account extra is copied from the launching intent and may be null; this is
                // the only case that forwards the code under the key task.
                intent.putExtra("account", getIntent().getExtras().getString("account"));
                intent.putExtra("flag_show_when_locked", showWhenLocked);
                intent.putExtra("task", taskId);
                startActivityForResult(intent, taskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            break;
        // This case starts BussinessActivity by class reference and passes the code under task_id
        // instead of task.
        case GioneeAccount.ALLOW_READ_DATA: {
            Intent intent = new Intent(AssistActivity.this, BussinessActivity.class);
            intent.putExtra("task_id", taskId);
            startActivityForResult(intent, taskId);
        }
            break;
        default:
            // Closing right away means no result reaches GioneeAccount for an unknown code.
            finish();
            break;
        }
    }
    
    
    @Override
    protected void onResume(){
        super.onResume();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Forwarding happens for every result, including cancellations, before this relay closes
        // itself.
        GioneeAccount.getInstance(AssistActivity.this).onActivityResult(requestCode, resultCode, data);
        
        AssistActivity.this.finish();        
    }
    
}
