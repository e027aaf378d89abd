/*
 * Runs the new-password step of the reset and delegates the view, input checks and reply handling
 * to SetNewPasswordHelper. The helper calls back into this fragment: onSubmit sends the session,
 * new password and tn through CommandManager.resetNew2 under TAG. onSetPasswordSuccess moves on to
 * ResetCompleteFragment, and a session-timeout failure shows a dialog that restarts at
 * ResetReadyFragment. Replies reach MyHandler, registered with HandlerManager only between
 * onResume and onPause, which forwards each message to the helper.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoAlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.obtatec.account.R;
import com.obtatec.account.helper.SetNewPasswordHelper;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.vo.httpParVo.ResetNewHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ResetNewFragment extends Fragment {
    private static final String TAG = "ResetNewFragment";

    private SetNewPasswordHelper mSetNewPasswordHelper;
    private String mTn;
    private String mSesson;
    private ResetPasswordActivity mActivity;
    private GNAccountSDKApplication mApp;
    private Timer mTimer;
    private TimerTask mShowKeybordTask;
    private Handler mHandler;
    /**
     * Passed to the helper at construction and never changed in this class.
     */
    private boolean mHost = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new MyHandler();
        mApp = GNAccountSDKApplication.getInstance();
        // The cast means only ResetPasswordActivity can host this fragment.
        mActivity = (ResetPasswordActivity) getActivity();
        // getArguments must not be null and must carry "tel_no" and "session", both handed to the
        // helper below.
        mTn = getArguments().getString("tel_no");
        mSesson = getArguments().getString("session");
        // The helper is created here in onCreate because onCreateView calls initeView and
        // setListeners on it, so it must exist before the view is built.
        mSetNewPasswordHelper = new SetNewPasswordHelper(getActivity(), mTn, mSesson, "", TAG, mHost, new SetNewPasswordHelper.SetNewPasswordListener() {

            @Override
            public void onSetPasswordSuccess() {

                // The stored account is updated only when a user is logged in and their display
                // name equals mTn, i.e. the reset was for the signed-in account. The null check on
                // the name guards the equals call.
                if(mApp!= null && mApp.isLogined()&&mApp.getUrPriDisplayName()!=null && mApp.getUrPriDisplayName().equals(mTn)) {
                    CommonUtils.saveAccount(true, mApp.getUser_id(), mTn, mSetNewPasswordHelper.getPassword());
                }

                nextStep();
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onSubmit() {
                sumbit();
            }

            // Only the session-timeout code gets a response here; any other failure code is left
            // to the helper.
            @Override
            public void onSetPasswordFail(int code) {
                // session timed out
                if (1111 == code) {
                    showDialog();
                }

            }
        });

        // The helper receives the same handler that HandlerManager delivers replies to.
        mSetNewPasswordHelper.setHandler(mHandler);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reset_password_set_new_password, container, false);
        mSetNewPasswordHelper.initeView(view);
        mSetNewPasswordHelper.setListeners();
        // Unlike the previous and next steps, this one asks the activity to show its exit dialog.
        mActivity.setNeedShowExitDialog(true);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Replies that arrive while paused are not delivered directly; onResume replays whatever
        // HandlerManager returns for TAG.
        HandlerManager.removeHandler(TAG);
        cancelSoftKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is not raised while the activity reports a request in flight.
        if (!mActivity.isWaiting()) {
            showSoftKeyboard();
        }

        // A message recorded for TAG during the pause is pushed through mHandler before the
        // handler is registered again.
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

    /**
     * The password is read from the helper when sending. The same getter supplies it again in
     * onSetPasswordSuccess and nextStep, so all three see the helper's current value.
     */
    private void sumbit() {
        LogUtil.d(TAG, "submit new password");
        ResetNewHttpParVo resetNewHttpParVo = new ResetNewHttpParVo(mSesson, mSetNewPasswordHelper.getPassword());
        resetNewHttpParVo.setTn(mTn);
        CommandManager.resetNew2(TAG, resetNewHttpParVo);
    }

    /**
     * Passes tn and the new password on to ResetCompleteFragment, which returns them to the
     * activity's caller; the session is not passed on.
     */
    private void nextStep() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ResetCompleteFragment resetCompleteFragment = new ResetCompleteFragment();
        Bundle b = new Bundle();
        b.putString("tel_no", mTn);
        b.putString("password", mSetNewPasswordHelper.getPassword());
        resetCompleteFragment.setArguments(b);
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        ft.replace(R.id.resetpassword_rl, resetCompleteFragment);
        ft.commitAllowingStateLoss();
        mActivity.getStepProgressBar().forward();

    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Every message goes to the helper, which decides which listener callback to run.
            mSetNewPasswordHelper.handleMessage(msg);

        }

    }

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
     * Same restart as the security-answer step, except the step bar is reset with
     * changeProgress(2, 0).
     */
    private void gotoStep1() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ResetReadyFragment resetReadyFragment = new ResetReadyFragment();
        ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.resetpassword_rl, resetReadyFragment);
        ft.commitAllowingStateLoss();
        mActivity.getStepProgressBar().changeProgress(2, 0);
    }

    /**
     * Toggles the keyboard one second later on a Timer thread; toggleSoftInput flips the current
     * state instead of forcing it open.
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
