/*
 * Listens for SIM state change broadcasts and does two things with them. On a NOT_READY state it
 * records the SIM slot id in the application-wide list. On a READY state it opens WelcomeActivity,
 * but only when the shared preferences hold no account status and no has_run flag. WelcomeActivity
 * sets that has_run flag, so the guide is launched from here until it has been opened once.
 */
package com.obtatec.account.guide;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;

import java.util.ArrayList;

public class SimReceiver extends BroadcastReceiver {

    protected SharedPreferences sp;
    protected GNAccountSDKApplication mApp;
    protected boolean mLogin = false;
    private static final String TAG = "SimReceiver";
    private ArrayList<String> simList;
    private int status;
    private int simId;

    public void onReceive(Context context, Intent intent) {
        // This is the same preferences file WelcomeActivity writes has_run to; that shared flag is
        // what stops later broadcasts from relaunching the guide.
        sp = context.getSharedPreferences(Constants.GNACCOUNT, context.MODE_PRIVATE);
        if (sp == null) {
            Log.e("guide", "SharedPreferences does not exist");
        } else {
            // The defaults of -1 and 0 apply when nothing was ever stored, so a fresh install
            // passes the launch check below.
            status = sp.getInt("status", -1);
            int hasRun = sp.getInt("has_run", 0);
            if (intent.getAction().equals("android.intent.action.SIM_STATE_CHANGED")) {
                mApp = (GNAccountSDKApplication) context.getApplicationContext();
                String iccState = intent.getStringExtra("ss");
                // A broadcast without a simId extra is recorded as slot 0.
                simId = intent.getIntExtra("simId", 0);
                LogUtil.i("guide", "iccState" + iccState);
                simList = mApp.getmSimList();
                if ("NOT_READY".equals(iccState)) {
                    LogUtil.i("guide", "simId  " + simId);
                    // Every NOT_READY event appends the id again, so repeated events for one slot
                    // leave duplicate entries; the list is then handed back to the application
                    // object.
                    simList.add(simId + "");
                    mApp.setmSimList(simList);
                }
                if ("READY".equals(iccState)) {
                    // Show the welcome guide once, when no account status is stored yet
                    if (status == -1 && hasRun == 0) {
                        try {
                            Intent welcomeIntent = new Intent(context, WelcomeActivity.class);
                            // The context here belongs to a receiver, not an activity, so starting
                            // an activity from it needs a new task.
                            welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(welcomeIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
