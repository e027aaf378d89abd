/*
 * Runs the security-answer step of the password reset. The user answers the question passed in the
 * arguments, and the answer is length-checked and sent with the session through
 * CommandManager.resetBySText2 under TAG. The reply comes back to MyHandler. While a request is
 * out, setWaiting locks the input and marks the activity as waiting, and every reply undoes this
 * before acting. On success the fragment is replaced by ResetNewFragment carrying the session and
 * tn. On a session timeout a dialog sends the user back to ResetReadyFragment.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoAlertDialog;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoTextView;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.InputHelper;
import com.obtatec.account.sdk.core.utils.RepeatClick;
import com.obtatec.account.sdk.core.vo.httpParVo.ResetBySTextHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ResetBySTextFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ResetPasswordByStextFragment";
    private GNAccountSDKApplication mApp;
    private ResetPasswordActivity mActivity;
    private ProgressBar mWaitPb;
    private AmigoEditText mAnswerEt;
    private AmigoButton mNextStepBtn;
    private Handler mHandler;
    /**
     * mTimer and mShowKeybordTask are always assigned together in showSoftKeyboard, so a non-null
     * task means the timer is set too, which cancelSoftKeyboard relies on.
     */
    private Timer mTimer;
    private TimerTask mShowKeybordTask;
    /**
     * Read from the "tel_no" argument in onCreate and passed on unchanged to the next step.
     */
    private String tn = "";
    private AmigoTextView mQuestionTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new MyHandler();
        mApp = GNAccountSDKApplication.getInstance();
        // The cast means only ResetPasswordActivity can host this fragment; any other activity
        // throws ClassCastException here.
        mActivity = (ResetPasswordActivity) getActivity();
        // getArguments must not be null: the caller has to supply a Bundle with "tel_no",
        // "question" and "session", which are read here, in onCreateView and when sending.
        tn = getArguments().getString("tel_no");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;     
        // Devices below Lollipop (API 21) get the older layout; both layouts must define every
        // view id looked up below.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            view = inflater.inflate(R.layout.resetpassword_fragment2_stext, container, false);
        }else{
        	view = inflater.inflate(R.layout.resetpassword_fragment2_stext_l, container, false);
        }
        mNextStepBtn = (AmigoButton) view.findViewById(R.id.next_step_button);
        mNextStepBtn.setOnClickListener(this);
        mQuestionTv = (AmigoTextView) view.findViewById(R.id.question_tv);
        mQuestionTv.setText(getArguments().getString("question"));
        mAnswerEt = (AmigoEditText) view.findViewById(R.id.answer_edittext);
        mAnswerEt.requestFocus();

        mWaitPb= (ProgressBar) view.findViewById(R.id.wait_pb);

        InputHelper.handleSubmitButton(mNextStepBtn, mAnswerEt);
        mActivity.setNeedShowExitDialog(false);
        return view;
    }

    @Override
    public void onPause() {
        // After this the handler is unregistered, so replies that arrive while paused do not reach
        // mHandler directly; onResume picks up what HandlerManager returns for TAG.
        HandlerManager.removeHandler(TAG);
        cancelSoftKeyboard();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is not raised while a request is in flight, because setWaiting has disabled
        // the answer field.
        if (!mActivity.isWaiting()) {
            showSoftKeyboard();
        }
        // Any message HandlerManager returns for TAG is replayed through mHandler before the
        // handler is registered again, so a reply recorded during the pause still updates the
        // screen.
        Message msg = HandlerManager.getLastMessage(TAG);
        if (msg != null) {
            mHandler.sendMessage(msg);
        }

        HandlerManager.addHandler(TAG, mHandler);
        handleChameleonColor();
    }

    private void handleChameleonColor() {
        CommonUtils.setBackgroundColor(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that RepeatClick reports as too fast are dropped, so one tap cannot send two
        // requests.
        if (RepeatClick.isFastDoubleClick()) {
            return;
        }
        // Clears the error from the previous attempt before validating again.
        mAnswerEt.setError(null);
        switch (v.getId()) {
        case R.id.next_step_button:
            // With no network, no request is made and the waiting state is never entered.
            if (Utils.isNetworkConnected()) {
                resetBySText();
            } else {
                Utils.handleNoNetWork();
            }
            break;
        default:
            break;
        }
    }

    private void resetBySText() {
        // The trimmed text is sent, matching what checkAnswerFormat measures.
        String secureText = mAnswerEt.getText().toString().trim();
        if (checkAnswerFormat()) {
            // The inputs are disabled before the request goes out, so they are already locked when
            // any reply arrives.
            setWaiting();
            String session = getArguments().getString("session");
            CommandManager.resetBySText2(TAG, new ResetBySTextHttpParVo(session, secureText));
        }
    }

    /**
     * Accepts trimmed lengths 2 through 32 and refocuses the field on each failure. For example, "
     * a " trims to length 1 and gets answer_short. Empty or all-space input gets answer_not_null
     * and the field is emptied. A 33-character answer gets answer_long.
     */
    private boolean checkAnswerFormat() {
        boolean result = true;

        int length = mAnswerEt.getText().toString().trim().length();
        if (length < 2) {
            result = false;
            if (length == 0) {
                mAnswerEt.setError(getString(R.string.answer_not_null));
                mAnswerEt.setText("");
            } else {
                mAnswerEt.setError(getString(R.string.answer_short));
            }
            mAnswerEt.requestFocus();
        }else if(length > 32){
            result = false;
            mAnswerEt.setError(getString(R.string.answer_long));
            mAnswerEt.requestFocus();
        }
        return result;
    }

    /**
     * Moves forward to ResetNewFragment with the same session and tn. commitAllowingStateLoss lets
     * the replace run even if the activity has already saved its state, in which case the change
     * is not restored.
     */
    private void nextStep() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ResetNewFragment resetNewFragment = new ResetNewFragment();
        Bundle b = new Bundle();
        b.putString("session", getArguments().getString("session"));
        b.putString("tel_no", tn);
        resetNewFragment.setArguments(b);
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        ft.replace(R.id.resetpassword_rl, resetNewFragment);
        ft.commitAllowingStateLoss();
        // Re-reads the activity rather than using mActivity, then moves the step progress bar
        // forward.
        ResetPasswordActivity activity = (ResetPasswordActivity) getActivity();
        activity.getStepProgressBar().forward();
    }

    /**
     * Must be balanced by removeWaiting. MyHandler calls removeWaiting for every message, so a
     * request that never produces a message leaves the inputs disabled.
     */
    private void setWaiting() {
        mActivity.setWaiting();
        mAnswerEt.setEnabled(false);
        mNextStepBtn.setEnabled(false);
        mWaitPb.setVisibility(View.VISIBLE);
    }

    private void removeWaiting() {
        mActivity.removeWaiting();
        mAnswerEt.setEnabled(true);
        mNextStepBtn.setEnabled(true);
        mWaitPb.setVisibility(View.GONE);
    }
    
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            LogUtil.i(TAG, "what=" + what);
            Bundle b = msg.getData();
            String info = null;
            // Falls back to the generic unusual text when the reply has no "info"; that text is
            // shown only for a failure without an "r" code.
            if (b.getString("info") == null) {
                info = getString(R.string.unusual);
            } else {
                info = b.getString("info");
            }
            // Waiting is cleared before branching, so the inputs are usable again after a failure
            // and the activity is no longer waiting after success.
            removeWaiting();
            switch (what) {
            // secure text check failed
            case 291:
                // With an "r" code present, only the listed statuses give feedback; any other
                // status shows nothing.
                if (b.containsKey("r")) {
                    int status = b.getInt("r");
                    switch (status) {
                    case 1031:
                        Toast.makeText(mApp.getContext(), getString(R.string.error_1031), Toast.LENGTH_SHORT).show();
                        break;
                    case 1020:
                        Toast.makeText(mApp.getContext(), getString(R.string.error_1020), Toast.LENGTH_SHORT).show();
                        break;
                    case 1011:
                        Toast.makeText(mApp.getContext(), getString(R.string.error_1011_reset_stext), Toast.LENGTH_SHORT).show();
                        break;
                    // session timed out
                    case 1111:
                        showDialog();
                        break;
                    default:
                        break;
                    }
                } else {
                    Toast.makeText(mApp.getContext(), info, Toast.LENGTH_SHORT).show();
                }
                break;
            // secure text check succeeded
            case 290:
                nextStep();
                break;
            default:
                // Unexpected message codes are only logged.
                LogUtil.e(what);
                break;
            }
        }
    }
    
    /**
     * Tapping outside does not close this dialog; its button dismisses it and restarts the flow at
     * the first step.
     */
    private void showDialog() {
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(mActivity, 6);
        builder.setMessage(R.string.session_timeout);
        builder.setTitle(R.string.retry);
        builder.setPositiveButton(R.string.confirm_space, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog , int which) {
                dialog.dismiss();
                gotoStep1();
                
            }
        })
        .show()
        .setCanceledOnTouchOutside(false);
    }
    
    /**
     * Returns to ResetReadyFragment using the right-push animations, the reverse of nextStep, and
     * resets the step bar with changeProgress(1, 0). No session or tn is passed, so the flow
     * starts over.
     */
    private void gotoStep1() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ResetReadyFragment resetReadyFragment = new ResetReadyFragment();
        ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.resetpassword_rl, resetReadyFragment);
        ft.commitAllowingStateLoss();
        mActivity.getStepProgressBar().changeProgress(1, 0);
    }
    
    /**
     * Toggles the keyboard one second later on a Timer thread. toggleSoftInput flips the current
     * state, so the keyboard opens only if it is hidden at that moment.
     */
    private void showSoftKeyboard() {
        mShowKeybordTask = new TimerTask() {

            @Override
            public void run() {
                LogUtil.i(TAG, "showSoftKeyboard");
                InputMethodManager inputMethodManager = (InputMethodManager) mApp.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        };
        mTimer = new Timer();
        mTimer.schedule(mShowKeybordTask, 1000L);
    }

    /**
     * Cancelling the Timer ends its thread and drops the pending toggle if the fragment pauses
     * within that second.
     */
    private void cancelSoftKeyboard() {
        if (mShowKeybordTask != null) {
            mTimer.cancel();
            mShowKeybordTask.cancel();
        }
    }

}
