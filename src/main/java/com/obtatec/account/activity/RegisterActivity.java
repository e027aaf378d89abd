/*
 * Lets the user set a password and then register the account through AccountService, using the SIM
 * card the user picks. A tap on the register button first checks the password, then network
 * access, then the SIM cards, and finally starts the service. While the request is pending, the
 * screen is locked in a waiting state, and RegisterHandler later unlocks it on failure or opens
 * RegisterSettingActivity on success. The static sIsWaiting and sPassword fields carry the pending
 * state across onPause and onResume, which post and clear an ongoing notification. A RESULT_OK
 * from the setting screen is passed back to this activity's own caller.
 */
package com.obtatec.account.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import gionee.provider.GnTelephony.SIMInfo;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.account.AccountConstants;
import com.obtatec.account.AccountService;
import com.obtatec.account.DataStatisticsUtils;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;
import com.obtatec.account.R;
import com.obtatec.account.Utils;
import com.obtatec.account.view.WebViewDialog;
import com.obtatec.account.adapter.SelectSimAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {
    private static final String TAG = "RegisterActivity";
    private static final String SIM_ID = "simId";
    private static final String SIM_NAME = "simName";
    private EditText mSetPasswordEt;
    private CheckBox mHidePasswordCb;
    private Button mRegisterBtn;
    private TextView mUserAgreementTv;
    private ProgressBar mProgressBar;
    private TextView mJumpTv;
    /**
     * Static copy of the password last sent to the service, so onResume can refill the field while
     * a registration is still pending.
     */
    private static String sPassword;
    /**
     * Static, so it lives as long as the process. It is set in setWaitingState and cleared in
     * removeWaitingState, and it controls the back-navigation, notification and resume behaviour.
     */
    private static boolean sIsWaiting = false;
    private AlertDialog mSelectSimDialog;
    private List<SIMInfo> mSimList;
    /**
     * SIM id passed to AccountService; it is set from the only inserted SIM or from the dialog row
     * the user taps.
     */
    private int mSelectedSimId;
    /**
     * Value of the "from" extra; "guide" shows the skip link and changes how the setting screen
     * finishes.
     */
    private String mark;
    private ActionBar mActionBar;
    /**
     * Created once and reused, so every failed password check only adds another 1.5 second task to
     * the same timer thread.
     */
    private Timer mErrorPopTimer;
    /**
     * Single toast reused by showToast, so a new failure message replaces the shown one instead of
     * queuing behind it.
     */
    private Toast mToast = null;
    private SIMInfo simInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AndroidDevelopers_white);
        setContentView(R.layout.register);
        mark = getIntent().getStringExtra("from");
        mApp = (GNAccountSDKApplication) getApplication();
        mHandler = new RegisterHandler();
        mActivityName = "RegisterActivity";
        initView();
        // RegisterSettingActivity sets this flag in its onCreate and clears it when it completes.
        // If the flag is still set, registration already succeeded, so this opens the setting
        // screen again with the same request code the handler uses.
        if (true == RegisterSettingActivity.sRegisterSetting) {
            Intent intent = new Intent(RegisterActivity.this,
                    RegisterSettingActivity.class);
            intent.putExtra("from", mark);
            startActivityForResult(intent, 17);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        DataStatisticsUtils.record(mSharedPreferences,
                "stat_enter_register");
    }

    private void initView() {
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setTitle(R.string.activate_accounts);
        mActionBar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.gn_title_bar_bg_light));
        mSetPasswordEt = (EditText) findViewById(R.id.register_password_et);
        // Hands the password field to the base class through mEt; onResume and onPause call the
        // base class's keyboard helpers.
        mEt = mSetPasswordEt;
        mProgressBar = (ProgressBar) findViewById(R.id.wait_pb);
        mRegisterBtn = (Button) findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(this);
        mJumpTv = (TextView) findViewById(R.id.jump_tv);
        // The skip link only appears in the "guide" flow, and only there is the user warned at
        // once when the network is down.
        if ("guide".equals(mark)) {
            mJumpTv.setVisibility(View.VISIBLE);
            mJumpTv.setOnClickListener(this);
            if (!Utils.checkNetworkConnected(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                Utils.showDialog(builder, this);
            }
        } else {
            mJumpTv.setVisibility(View.INVISIBLE);
        }
        mUserAgreementTv = (TextView) findViewById(R.id.user_agreement_tv);
        mUserAgreementTv.setOnClickListener(this);

        mHidePasswordCb = (CheckBox) findViewById(R.id.hide_password_checkbox);
        mHidePasswordCb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Switches between visible and masked text, then moves the cursor back to
                        // the end so typing continues after the existing characters.
                        if (isChecked) {
                            mSetPasswordEt
                                    .setInputType(InputType.TYPE_CLASS_TEXT
                                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            mSetPasswordEt.setSelection(mSetPasswordEt
                                    .getText().length());
                        } else {
                            mSetPasswordEt
                                    .setInputType(InputType.TYPE_CLASS_TEXT
                                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            mSetPasswordEt.setSelection(mSetPasswordEt
                                    .getText().length());
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.register_btn:
            String pwd = mSetPasswordEt.getText().toString();
            // Registration starts only if the password passes the check and a network is
            // available; otherwise the system alert broadcast below is sent with this package
            // name.
            if (checkSetPassword(pwd)) {
                if (Utils.checkNetworkConnected(this)) {
                selectSimCard();
                } else {
                    Intent intent_G = new Intent("gn.android.intent.action.SHOW_3GWIFIALERT");
                    intent_G.putExtra("appname", "com.obtatec.account");
                    sendBroadcast(intent_G);
                }
            }
            break;
        case R.id.jump_tv:
            if ("guide".equals(mark)) {
                // Only reachable in the "guide" flow, because the link is invisible in every other
                // flow.
                showExitDialog();
            }
            break;
        case R.id.user_agreement_tv:
            // The agreement page is loaded from the network, so without a connection only a toast
            // is shown.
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

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            LogUtil.i(TAG, "onMenuItemSelected item = android.R.id.home");
            // Up navigation does nothing while a registration is pending, so the locked screen
            // stays until the handler reports a result.
            if (!sIsWaiting) {
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
            break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Returns true only when Utils.isPasswordRule accepts the password. On rejection it hides the
     * show-password box, sets an error on the field, and schedules initTask to clear that error
     * after 1.5 seconds.
     */
    private boolean checkSetPassword(String password) {
        boolean checkResult = false;
        // An empty string gets the "not null" message instead of the rule messages.
        if (!"".equals(password) && null != password) { // set password is not
            // null
            if (!Utils.isPasswordRule(password)) {
                mHidePasswordCb.setVisibility(View.GONE);
                // The regexes run in order to pick the most specific message. For example, "abc"
                // is too short, a 20-character input is too long, "abcdefg" lacks a digit and
                // "123456" lacks a letter. If all of these pass but isPasswordRule still rejects
                // the password, the generic rule message is shown.
                if (!Pattern.matches("^[\\w\\W]{6,}$", password)) {
                    mSetPasswordEt
                            .setError(getString(R.string.password_not_matching_length_short));
                } else if (!Pattern.matches("^[\\w\\W]{6,16}$", password)) {
                    mSetPasswordEt
                            .setError(getString(R.string.password_not_matching_length_long));
                } else if (!Pattern.matches("(?=.*[0-9])^[\\w\\W]{6,16}$",
                        password)) {
                    mSetPasswordEt
                            .setError(getString(R.string.password_not_matching_has_number));
                } else if (!Pattern.matches("(?=.*[a-zA-Z])^[\\w\\W]{6,16}$",
                        password)) {
                    mSetPasswordEt
                            .setError(getString(R.string.password_not_matching_has_abc));
                } else {
                    mSetPasswordEt
                            .setError(getString(R.string.password_not_matching_rule));
                }
                initTask();
            } else {
                checkResult = true;
            }
        } else {
            mHidePasswordCb.setVisibility(View.GONE);
            mSetPasswordEt.setError(getString(R.string.login_password_not_null));
            initTask();
        }
        return checkResult;
    }

    /**
     * Chooses the SIM for registration: two inserted SIMs open a picker, one SIM is used directly,
     * and any other count, including zero, only shows a toast.
     */
    private void selectSimCard() {
        mSimList = SIMInfo.getInsertedSIMList(this);
        int simCount = mSimList.size();
        if (simCount == 2) { // if there two sim cards, show select sim cards
            List<Map<String, ?>> builderData = new ArrayList<Map<String, ?>>();
            Map<String, Object> item;
            for (int i = 0; i < simCount; i++) {
                simInfo = mSimList.get(i);
                item = new HashMap<String, Object>();
                // Each row map carries the keys "simIcon", SIM_ID and SIM_NAME for
                // SelectSimAdapter to bind.
                item.put("simIcon", simInfo.mSimBackgroundRes);
                item.put(SIM_ID, simInfo.mSimId);
                item.put(SIM_NAME, simInfo.mDisplayName);
                builderData.add(item);
            }
            SelectSimAdapter adapter = new SelectSimAdapter(this, builderData);
            showSelectSimDialog(adapter);
        } else if (simCount == 1) { // if there one sim card, not need to
            // show select sim cards
            mSelectedSimId = (int) (mSimList.get(0)).mSimId;
            sendServices();
        } else { // if there is no sim card
            Toast.makeText(getApplicationContext(),
                    getString(R.string.not_found_sim_card), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Builds the picker from the inflated list layout. Tapping a row stores that SIM's id,
     * dismisses the dialog and starts registration; touching outside the dialog does not cancel
     * it.
     */
    private void showSelectSimDialog(SelectSimAdapter adapter) {
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View select_sim_layout = li
                .inflate(R.layout.select_sim_dialog, null);
        ListView lv = (ListView) select_sim_layout
                .findViewById(R.id.select_sim_dilog_lv);
        lv.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 6);
        builder.setTitle(R.string.select_sim);
        builder.setCancelable(true);
        builder.setView(select_sim_layout);
        mSelectSimDialog = builder.create();
        mSelectSimDialog.setCanceledOnTouchOutside(false);
        mSelectSimDialog.show();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The tapped position indexes mSimList directly, because the adapter rows were
                // built in the same order.
                mSelectedSimId = (int) mSimList.get(position).mSimId;
                Log.d(TAG, "simInfo.mSelectedSimId=" + mSelectedSimId
                        + ",mDisplayName="
                        + mSimList.get(position).mDisplayName);
                mSelectSimDialog.dismiss();
                sendServices();
            }
        });
    }

    /**
     * Records the click statistic, locks the UI and then starts AccountService with task 2, the
     * password and the chosen SIM id. The password is also saved in sPassword so that onResume can
     * restore it while the request is pending.
     */
    private void sendServices() {
        DataStatisticsUtils.record(mSharedPreferences,
                "stat_click_register");
        setWaitingState();
        String password = mSetPasswordEt.getText().toString();
        Intent intent = new Intent(RegisterActivity.this, AccountService.class);
        intent.putExtra("task", 2);
        intent.putExtra("password", password);
        intent.putExtra("selectSimId", mSelectedSimId);
        sPassword = password;
        startService(intent);
    }

    /**
     * Shows a message in a single reused toast at the given position.
     */
    public void showToast(String msg, int gravity, int left, int top) {
        // Creates the toast on first use and afterwards only swaps the text, so gravity and
        // offsets are applied again on every call.
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.setGravity(gravity, left, top);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("guide", "requestCode" + requestCode + "resultCode" + resultCode);
        // The setting screen returns RESULT_OK once it completes, and this activity then passes
        // the same result up and closes.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    /**
     * Created in onCreate on the main thread, so the messages, including the one posted from the
     * timer thread, are handled there. The cases are labelled by their log lines.
     */
    class RegisterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            LogUtil.i(TAG, "handlerMessage what=" + what);
            switch (what) {
            case 101:
                LogUtil.i(TAG, "MSG = REGISTER_SEND_SMS");
                break;
            case 2:
                LogUtil.i(TAG, "MSG = REGISTER_WAIT_SMS");
                break;
            case 100:
                LogUtil.i(TAG, "MSG = REGISTER_SUCCESS");
                // On success the UI is unlocked first, so sIsWaiting is false before the setting
                // screen covers this one and onPause runs.
                removeWaitingState();
                saveImsis();
                Intent intent = new Intent(RegisterActivity.this,
                        RegisterSettingActivity.class);
                intent.putExtra("from", mark);
                startActivityForResult(intent, 17);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
            case 0:
                LogUtil.i(TAG, "MSG = REGISTER_FAIL");
                removeWaitingState();
                // The failure text comes from the message Bundle under "status" and is shown
                // centred through the reused toast.
                String status = msg.getData().getString("status");
                showToast(status, Gravity.CENTER, 0, 0);
                break;
            // Posted by initTask 1.5 seconds after a failed check; it removes the field error and
            // shows the show-password box again.
            case 1112:
                mSetPasswordEt.setError(null);
                mHidePasswordCb.setVisibility(View.VISIBLE);
                break;
            default:
                LogUtil.i(TAG, "default message=" + what);
            }
        }
    }

    /**
     * Disables every input and shows the progress bar; removeWaitingState below reverses each
     * change.
     */
    private void setWaitingState() {
        sIsWaiting = true;
        mSetPasswordEt.setEnabled(false);
        mSetPasswordEt.setBackgroundResource(R.drawable.gn_input_normal);
        mRegisterBtn.setEnabled(false);
        mJumpTv.setEnabled(false);
        mRegisterBtn.setBackgroundResource(R.drawable.gn_button_pressed);
        mProgressBar.setVisibility(View.VISIBLE);
        mUserAgreementTv.setEnabled(false);
        mHidePasswordCb.setEnabled(false);
    }

    private void removeWaitingState() {
        sIsWaiting = false;
        mSetPasswordEt.setEnabled(true);
        mSetPasswordEt.setBackgroundResource(R.drawable.gn_input_selector);
        mRegisterBtn.setEnabled(true);
        mRegisterBtn.setBackgroundResource(R.drawable.gn_button_selector);
        mJumpTv.setEnabled(true);
        mProgressBar.setVisibility(View.GONE);
        mUserAgreementTv.setEnabled(true);
        mHidePasswordCb.setEnabled(true);
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 6);
        builder.setTitle(R.string.exit_title);
        builder.setMessage(R.string.exit_message);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        builder.setNegativeButton(R.string.cancel, null).show()
                .setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        // Cancels notification ids 100 and 2 each time the screen comes back to the front.
        clearNotification(100);
        clearNotification(2);
        // If a request is still pending, the field is refilled from the static copy and locked
        // again; otherwise the keyboard is raised for typing.
        if (sIsWaiting) {
            mSetPasswordEt.setText(sPassword);
            setWaitingState();
        } else {
            showSoftKeyboard();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mErrorPopTimer != null) {
            mErrorPopTimer.cancel();
            mErrorPopTimer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelSoftKeyboard();
        // Leaving the screen mid-registration posts the waiting notification, which the user
        // cannot swipe away and which reopens this activity.
        if (sIsWaiting) {
            sendRegisterNotification();
        }
    }

    /**
     * Builds a notification with a custom RemoteViews layout showing the waiting text, and posts
     * it under id 2 with FLAG_NO_CLEAR.
     */
    private void sendRegisterNotification() {
        String contexText = getString(R.string.notification_register_waiting);
        long when = System.currentTimeMillis();
        Notification notification = new Notification(R.drawable.id, contexText,
                when);
        Intent intent = new Intent(this, RegisterActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0,
                intent, 0);
        notification.contentIntent = pIntent;
        notification.flags = Notification.FLAG_NO_CLEAR;
        RemoteViews cv = new RemoteViews(getPackageName(), R.layout.notification);
        cv.setTextViewText(R.id.notification_tv, contexText);
        notification.contentView = cv;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(2, notification);
    }

    private void clearNotification(int notifyID) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyID);
    }

    /**
     * Schedules one delayed message 1112 to mHandler after 1500 ms. Each failed check adds its own
     * task, so quick repeated taps each clear the error on their own schedule.
     */
    private void initTask() {
        if (mErrorPopTimer == null) {
            mErrorPopTimer = new Timer();
        }
        TimerTask ErrorPopTask = new TimerTask() {
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1112;
                mHandler.sendMessage(msg);
            }
        };
        mErrorPopTimer.schedule(ErrorPopTask, 1500);
    }
}
