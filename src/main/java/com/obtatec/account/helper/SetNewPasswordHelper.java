/*
 * Drives a set-new-password form: it binds two password fields, a submit button and a progress
 * bar, validates the input on each click and, when it passes, hands off to the listener's
 * onSubmit. Call initeView before setListeners, and setHandler before any failure can occur. Each
 * failed check shows an inline error and schedules message 1112 or 1113 through initTask. The
 * owner's Handler must route those messages, and the request's result messages, into
 * handleMessage, which clears the error or ends loading and reports the outcome. mIsLoading links
 * setViewStatus, isLoading and onBack.
 */
package com.obtatec.account.helper;

import amigoui.app.AmigoActivity;
import amigoui.changecolors.ChameleonColorManager;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoCheckBox;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;
import amigoui.widget.AmigoTextView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.InputHelper;
import com.obtatec.account.sdk.core.utils.TimeFilter;
import com.obtatec.account.sdk.core.utils.ToastEnumUtil;
import com.obtatec.account.sdk.core.utils.ToastUtil;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class SetNewPasswordHelper {
    private Activity mActivity;
    private String mTn;
    private String mSession;
    private String mAppid;
    private boolean mHost;
    private String mTag;
    private SetNewPasswordListener mSetNewPasswordListener;
    private AmigoEditText mPasswordEt;
    private AmigoEditText mPasswordRepeatEt;
    private AmigoButton mSubmitBtn;
    /**
     * Gates each submit click through checkActionTime and is built with 800; a click it rejects
     * has still reached the listener's onClick.
     */
    private TimeFilter mTimeFilter = new TimeFilter(800 );
    /**
     * True from a passing submit until a success or failure code reaches handleMessage; meanwhile
     * the button is disabled and onBack does nothing.
     */
    private boolean mIsLoading = false;
    private AmigoProgressBar mWaitPb;
    private AmigoCheckBox mCheckBox;
    private AmigoCheckBox mRepeatCheckBox;
    private Handler mHandler;
    /**
     * Created on demand by initTask and nulled when the pending count hits zero; it is only read
     * or written under this object's monitor.
     */
    private Timer mErrorPopTimer;
    /**
     * Error-clearing tasks scheduled but not yet run, so one task's cleanup never cancels a Timer
     * that still has another task queued.
     */
    private int mPendingErrorPops;

    /**
     * Only stores its arguments; no views are looked up here, so initeView must run before any
     * method that touches a widget.
     */
    public SetNewPasswordHelper(AmigoActivity activity, String tn, String session, String appid, String tag,
            boolean host, SetNewPasswordListener setNewPasswordListener) {
        mActivity = activity;
        mTn = tn;
        mSession = session;
        mAppid = appid;
        mHost = host;
        mTag = tag;
        mSetNewPasswordListener = setNewPasswordListener;
    }
    
    public SetNewPasswordHelper(Activity activity, String tn, String session, String appid, String tag,
    		boolean host, SetNewPasswordListener setNewPasswordListener) {
    	mActivity = activity;
    	mTn = tn;
    	mSession = session;
    	mAppid = appid;
    	mHost = host;
    	mTag = tag;
    	mSetNewPasswordListener = setNewPasswordListener;
    }

    /**
     * Target of the delayed 1112 and 1113 posts; the errors clear only if its owner hands those
     * messages to handleMessage.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Posts msgWhat to mHandler 1500 ms later so that an inline error clears itself. The Timer is
     * created when needed and cancelled once its last pending task has run. The task runs on the
     * Timer thread, so setHandler must have been
     * called before any validation failure, or the post throws there.
     */
    private synchronized void initTask(final int msgWhat) {
        if (mErrorPopTimer == null) {
            mErrorPopTimer = new Timer();
        }
        // Counted under the same monitor as the decrement in the task. Example: two failures 300
        // ms apart give 2; the first task leaves 1 and keeps the Timer, and the second reaches 0
        // and cancels it.
        mPendingErrorPops++;
        TimerTask ErrorPopTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = msgWhat;
                mHandler.sendMessage(msg);
                // Locks the same monitor initTask holds, so a new schedule cannot slip in between
                // the decrement and the cancel; cancelling from inside a running task lets that
                // task finish.
                synchronized (SetNewPasswordHelper.this) {
                    if (--mPendingErrorPops == 0 && mErrorPopTimer != null) {
                        mErrorPopTimer.cancel();
                        mErrorPopTimer = null;
                    }
                }
            }
        };
        mErrorPopTimer.schedule(ErrorPopTask, 1500);
    }

    /**
     * The two password rows reuse one layout, so each field and checkbox is found inside its own
     * container. Only the first field gets a working show/hide checkbox; the repeat field's
     * checkbox is INVISIBLE and keeps its space.
     */
    public void initeView() {
        mPasswordEt = (AmigoEditText) mActivity.findViewById(R.id.password_ll).findViewById(R.id.password_edittext);
        mCheckBox = (AmigoCheckBox) mActivity.findViewById(R.id.password_ll).findViewById(
                R.id.hide_password_checkbox);
        HindPasswordHelper.init(mPasswordEt, mCheckBox);
        mPasswordRepeatEt = (AmigoEditText) mActivity.findViewById(R.id.password_repeat_ll).findViewById(
                R.id.password_edittext);
        Utils.setPasswordEtRawInputType(mPasswordRepeatEt);
        mRepeatCheckBox = (AmigoCheckBox) mActivity.findViewById(R.id.password_repeat_ll).findViewById(
                R.id.hide_password_checkbox);
        mRepeatCheckBox.setVisibility(View.INVISIBLE);
        mPasswordEt.setHint(R.string.set_password_hint);
        mPasswordRepeatEt.setHint(R.string.please_repeat_input);
        mSubmitBtn = (AmigoButton) mActivity.findViewById(R.id.submit_btn);
        mWaitPb = (AmigoProgressBar) mActivity.findViewById(R.id.wait_pb);
        // Needs mWaitPb and mSubmitBtn from the lines above; the form starts idle.
        setViewStatus(false);
        InputHelper.handleSubmitButton(mSubmitBtn, mPasswordEt, mPasswordRepeatEt);
        mPasswordEt.requestFocus();
        //设置换色
        if (ChameleonColorManager.isNeedChangeColor()) {
            ((AmigoTextView) mActivity.findViewById(R.id.password_description))
                    .setTextColor(ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1());

        }
    }
    
    /**
     * Same steps as initeView() but searches the given view, whose subtree must hold the same ids.
     */
    public void initeView(View view) {
    	mPasswordEt = (AmigoEditText) view.findViewById(R.id.password_ll).findViewById(R.id.password_edittext);
    	mCheckBox = (AmigoCheckBox) view.findViewById(R.id.password_ll).findViewById(
    			R.id.hide_password_checkbox);
    	HindPasswordHelper.init(mPasswordEt, mCheckBox);
    	mPasswordRepeatEt = (AmigoEditText) view.findViewById(R.id.password_repeat_ll).findViewById(
    			R.id.password_edittext);
    	Utils.setPasswordEtRawInputType(mPasswordRepeatEt);
    	mRepeatCheckBox = (AmigoCheckBox) view.findViewById(R.id.password_repeat_ll).findViewById(
    			R.id.hide_password_checkbox);
    	mRepeatCheckBox.setVisibility(View.INVISIBLE);
    	mPasswordEt.setHint(R.string.set_password_hint);
    	mPasswordRepeatEt.setHint(R.string.please_repeat_input);
    	mSubmitBtn = (AmigoButton) view.findViewById(R.id.submit_btn);
    	mWaitPb = (AmigoProgressBar) view.findViewById(R.id.wait_pb);
    	setViewStatus(false);
    	InputHelper.handleSubmitButton(mSubmitBtn, mPasswordEt, mPasswordRepeatEt);
    	mPasswordEt.requestFocus();
    	//设置换色
    	if (ChameleonColorManager.isNeedChangeColor()) {
    		((AmigoTextView) view.findViewById(R.id.password_description))
    		.setTextColor(ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1());
    		
    	}
    }

    /**
     * Compares trimmed, case-sensitive text, so 'abc12345 ' and 'abc12345' match.
     */
    private boolean isPasswordNotSame() {
        return !((mPasswordRepeatEt.getText().toString().trim()).equals((mPasswordEt.getText().toString().trim())));
    }

    /**
     * Dereferences mSubmitBtn, so initeView must come first. Checks run in order (match, empty,
     * length, then the three CommonUtils rules) and the first failure stops the rest; only a
     * password that passes all of them reaches the network check.
     */
    public void setListeners() {
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSetNewPasswordListener.onClick();
                if (mTimeFilter.checkActionTime()) {
                    if (isPasswordNotSame()) {
                        mPasswordRepeatEt.setError(mActivity.getString(R.string.password_not_same));
                        mPasswordRepeatEt.requestFocus();
                        initTask(1113);
                    } else {
                        String password = mPasswordEt.getText().toString().trim();
                        // Empty input gets a toast instead of an inline error, so no clearing
                        // message is scheduled.
                        if ("".equals(password) || password == null) {
                            ToastEnumUtil.builder.displayShort(GNAccountSDKApplication.getInstance().getContext().getString(R.string.login_password_not_null));
                            mPasswordEt.requestFocus();
                        } else if (!Pattern.matches("^[\\w\\W]{8,}$", password)) {
                            mPasswordEt.setError(mActivity.getString(R.string.password_not_matching_length_short));
                            mCheckBox.setVisibility(View.GONE);
                            mPasswordEt.requestFocus();
                            initTask(1112);
                        } else if (!Pattern.matches("^[\\w\\W]{8,16}$", password)) {
                            mPasswordEt.setError(mActivity.getString(R.string.password_not_matching_length_long));
                            mCheckBox.setVisibility(View.GONE);
                            mPasswordEt.requestFocus();
                            initTask(1112);
                        } else if (CommonUtils.isPhonticName(password)) {
                            mPasswordEt.setError(mActivity.getString(R.string.password_not_matching_has_number));
                            mCheckBox.setVisibility(View.GONE);
                            mPasswordEt.requestFocus();
                            initTask(1112);
                        } else if (CommonUtils.isNumeric(password)) {
                            mPasswordEt.setError(mActivity.getString(R.string.password_not_matching_has_abc));
                            mCheckBox.setVisibility(View.GONE);
                            mPasswordEt.requestFocus();
                            initTask(1112);
                        }  else if (!CommonUtils.isPasswordRule(password)) {
                            mPasswordEt.setError(mActivity.getString(R.string.password_not_matching_rule));
                            mCheckBox.setVisibility(View.GONE);
                            mPasswordEt.requestFocus();
                            initTask(1112);
                        } else if (Utils.isNetworkConnected()) {
                            setViewStatus(true);
                            mSetNewPasswordListener.onSubmit();
                        } else {
                            Utils.handleNoNetWork();
                        }
                    }
                }
            }

        });
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Keeps the flag and the widgets in step; the idle state hides the progress bar as GONE.
     */
    protected void setViewStatus(boolean isLoading) {
        mIsLoading = isLoading;
        if (isLoading) {
            mWaitPb.setVisibility(View.VISIBLE);
            mSubmitBtn.setEnabled(false);
        } else {
            mWaitPb.setVisibility(View.GONE);
            mSubmitBtn.setEnabled(true);
        }
    }

    /**
     * r defaults to -1; getData returns an empty Bundle when none is attached, so containsKey is
     * enough.
     */
    public void handleMessage(Message msg) {
        LogUtil.i(mTag, "handleMessage() msg.what=" + msg.what);
        int what = msg.what;
        Bundle b = msg.getData();
        int r = -1;
        if (b.containsKey("r")) {
            r = (Integer) b.get("r");
        }
        // Both result groups end loading; only success also hides the keyboard for both fields.
        // Unlisted codes change nothing here but still reach the toast below.
        switch (what) {
            case 260:
            case 310:
            case 2006:
            case 2018:
                setViewStatus(false);
                closeKeyboard(mPasswordEt);
                closeKeyboard(mPasswordRepeatEt);
                mSetNewPasswordListener.onSetPasswordSuccess();
                break;
            case 261:
            case 311:
            case 2007:
            case 2019:
                setViewStatus(false);
                mSetNewPasswordListener.onSetPasswordFail(r);
                break;
            // Posted by initTask: clears the error and shows the checkbox that the failing branch
            // set GONE.
            case 1112:
                mPasswordEt.setError(null);
                mCheckBox.setVisibility(View.VISIBLE);
                break;
            case 1113:
                mPasswordRepeatEt.setError(null);
                break;
        }
        ToastUtil.handleResponse(r, 0);
    }

    /**
     * Trimmed, matching the value that validation checked.
     */
    public String getPassword() {
        return mPasswordEt.getText().toString().trim();
    }

    public interface SetNewPasswordListener {
        void onClick();

        void onSubmit();

        void onSetPasswordFail(int r);

        void onSetPasswordSuccess();
    }

    protected void closeKeyboard(AmigoEditText editText) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    
	 /**
	  * Result 1004 from a started activity becomes this activity's result and closes it; other
	  * codes are ignored.
	  */
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        switch (resultCode) {
	            case 1004:
	                mActivity.setResult(1004);
	                mActivity.finish();
	                break;
	        }
	    }

    /**
     * While loading, back does nothing, so the screen stays open until handleMessage ends loading.
     */
    public void onBack() {
        if (!mIsLoading) {
            mActivity.finish();
        }
    }
}
