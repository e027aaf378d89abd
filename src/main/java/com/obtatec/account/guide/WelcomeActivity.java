/*
 * Shows the first-run guide screen, offering register, login or skip. Creating it stores
 * has_run=1, which keeps SimReceiver from launching it again. Register and login are started for a
 * result. When either returns RESULT_OK with no data intent, the guide finishes and calls
 * Utils.disableWelcome. The skip link and the back key both show the exit dialog instead of
 * closing directly.
 */
package com.obtatec.account.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obtatec.account.LogUtil;
import com.obtatec.account.R;
import com.obtatec.account.Utils;
import com.obtatec.account.activity.LoginActivity;
import com.obtatec.account.activity.RegisterActivity;

public class WelcomeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome);
        // The flag is stored on creation, before any choice is made, so leaving the guide any
        // other way still prevents SimReceiver from reopening it.
        setHasRun();
        setButtonEvent();
    }
    
    private void setHasRun() {
        SharedPreferences sp = getSharedPreferences(Constants.GNACCOUNT, Context.MODE_PRIVATE);
        Editor ed = sp.edit();
        ed.putInt("has_run", 1);
        ed.commit();
    }

    private void setButtonEvent() {
        Button register = (Button) findViewById(R.id.start_to_register);
        register.setOnClickListener(this);
        
        TextView hasAccount = (TextView)findViewById(R.id.has_account);
        hasAccount.setOnClickListener(this);
        
        TextView titleBt = (TextView) findViewById(R.id.wecome_jump_tv);
        titleBt.setOnClickListener(this);
    }
    
    public void onClick(View v){
        Intent intent = new Intent();
        // The intent and its extra are built for every click, but only the register and login
        // branches start it; the skip branch ignores it.
        intent.putExtra("from", "guide");
        switch ((v.getId())) {
            case R.id.start_to_register:
                intent.setClass(this, RegisterActivity.class);
                // Register and login share request code 0x11, and onActivityResult never reads the
                // code, so both are handled identically.
                startActivityForResult(intent, 0x11);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.has_account:
                intent.setClass(this, LoginActivity.class);
                startActivityForResult(intent, 0x11);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.wecome_jump_tv:
                Utils.showExitDialog(this);
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("guide", "requestCode" + requestCode + "resultCode" + resultCode);
        // Only RESULT_OK with a null data intent closes the guide; a cancelled result or one
        // carrying data leaves it showing.
        if (resultCode == Activity.RESULT_OK && data == null) {
            finish();
            // finish() only schedules the activity to end, so this call still runs with the
            // activity as its context.
            com.obtatec.account.Utils.disableWelcome(this);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back shows the same exit dialog as the skip link rather than simply closing the guide.
        Utils.showExitDialog(this);
    }
}
