/*
 * Runs a one-key account registration from an activity and reacts to its outcome. register() first
 * calls checkSimState(), which counts the SIM cards that are both ready and radio-on into
 * mReadySimcardCount. With a network and no registration already running, it sends the request for
 * the single usable slot, or shows a picker when two cards are ready, then notifies the listener.
 * handleMsg() takes the result message and opens a result dialog, or the manual SMS registration
 * screen. Activities started from those dialogs report back through onActivityResult(), which
 * finishes the activity with a result code or opens login.
 */
package com.obtatec.account.helper;

import amigoui.app.AmigoActivity;
import amigoui.app.AmigoAlertDialog;
import amigoui.widget.AmigoListView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.obtatec.account.activity.BaseActivity;
import com.obtatec.account.AccountService;
import com.obtatec.account.R;
import com.obtatec.account.activity.SetPasswordMacActivity;
import com.obtatec.account.activity.SmsDownRegisterStep1Activity;
import com.obtatec.account.adapter.SelectSimAdapter;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.NotificationMgr;
import com.obtatec.account.sdk.core.manager.SessonManager;
import com.obtatec.account.sdk.core.manager.StatisticsManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.ToastEnumUtil;
import com.obtatec.account.sdk.core.vo.UserCacheInfo;
import com.obtatec.account.sdk.core.vo.httpParVo.GetOneKeyRegisterResultHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一键注册的处理.
 * <p>
 * 联网发送注册申请,根据返回的结果,提示给用户
 * </p>
 */
public class OneKeyRegisterHelper {
    /**
     * Passed to CommandManager.oneKeyRegister as the receiver of the request, and used as the log
     * tag in handleMsg.
     */
    private String msgReceiver;
    /**
     * Only gates the two-SIM picker; when false and two cards are ready, register() sends nothing
     * and does not notify the listener.
     */
    private boolean isGNSupport;
    private AmigoActivity ctx;
    /**
     * Result dialog last built by showRegisterResultDialog; the cancel and confirm handlers
     * dismiss it through this field, so it is assigned before show().
     */
    private AmigoAlertDialog mDialog;
    /**
     * Holds the manual-registration prompt most recently shown.
     */
    private AmigoAlertDialog mManualRegisterDialog;

    /**
     * Number of cards, 0 to 2, that are SIM_STATE_READY with radio on; written by checkSimState
     * and read by register's switch, so checkSimState must run first.
     */
    private int mReadySimcardCount;

    private GNAccountSDKApplication mApp;
    /**
     * These three values are the cases of the switch on mReadySimcardCount in register().
     */
    private static final int NO_SIMCARD = 0;
    private static final int ONE_SIMCARD = 1;
    private static final int DOUBLE_SIMCARD = 2;

    /**
     * Subscription entries from CommonUtils.getSimList, read only through CommonUtils accessors;
     * refreshed by register() and, on two-slot devices, by checkSimState.
     */
    private List<Object> mSimList;

    private static final String SIM_ID = "simId";
    private static final String SIM_NAME = "simName";
    private static final String TAG = "OneKeyRegisterHelper";

    private String mAppid;
    private boolean mNeedGetToken;

    /**
     * Selects the show-when-locked variant of the reset-password screen.
     */
    private boolean mShowWhenLocked;
    /**
     * When true, success paths open the login screen; when false, they finish the activity with a
     * result code. The value is also sent with the request and the manual-registration intent.
     */
    private boolean mHost;
    private OneKeyRegisterHelperListener oneKeyRegisterHelperListener;
    private String mChannel;
    /**
     * Only stores its arguments; nothing is checked or sent until register() is called.
     */
    public OneKeyRegisterHelper(String msgReceiver, boolean isGNSupport,
            AmigoActivity ctx, boolean needGetToken, final String appid,
            boolean showWhenLocked,
            OneKeyRegisterHelperListener oneKeyRegisterHelperListener,boolean host,String channel) {
        this.msgReceiver = msgReceiver;
        this.isGNSupport = isGNSupport;
        this.ctx = ctx;
        this.oneKeyRegisterHelperListener=oneKeyRegisterHelperListener;
        mApp = GNAccountSDKApplication.getInstance();
        this.mAppid = appid;
        mNeedGetToken = needGetToken;
        this.mShowWhenLocked = showWhenLocked;
        mHost=host;
        mChannel=channel;
    }

    /**
     * 执行注册
     */
    public void register() {
        // Counted before any check, so attempts refused for SIM, network or busy state are still
        // recorded.
        StatisticsManager.getInstance().clickOneKeyRegister(mAppid);
        // When this returns false it has already shown its own toast; it also sets
        // mReadySimcardCount for the switch below.
        if (checkSimState()) {// 插有sim卡，sim卡的状态为ready 
            boolean hasNetwork = Utils.isNetworkConnected();
            if (!hasNetwork) {
                Utils.handleNoNetWork();
            } else if (AccountService.isRegistering()) {
                ToastEnumUtil.builder
                        .displayShort(R.string.registering_please_wait);
            } else {
                // Refreshed here because checkSimState fills mSimList only on two-slot devices.
                mSimList = CommonUtils.getSimList();
                switch (mReadySimcardCount) {
                // checkSimState returns true only when the count is above zero, so this case sends
                // nothing.
                case NO_SIMCARD:
                    break;
                case ONE_SIMCARD:
                    // Defaults to slot 0. The loop keeps the slot of the last SIM whose radio is
                    // on and whose state is ready, so if none qualifies, slot 0 is sent.
                    int simId = 0;
                    TelephonyManager tm = (TelephonyManager) ctx
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    for (int i = 0; i < mSimList.size(); i++) {
                        Object simInfo = mSimList.get(i);
                        // The subscription id is turned into a long through its string form before
                        // the radio check.
                        if (CommonUtils.isRadioOnForSubscriber(mApp.getContext(),
                                Long.parseLong("" + CommonUtils.getSubId(simInfo)))
                                && TelephonyManager.SIM_STATE_READY == CommonUtils.getSimState(tm,
                                        CommonUtils.getSlotId(simInfo))) {
                            simId = CommonUtils.getSlotId(simInfo)
                           ;
                        }
                    }
                    sendService(simId);
					// The listener is told only after the request has been handed to
					// CommandManager.
					oneKeyRegisterHelperListener.onStartRegister();
                    break;
                case DOUBLE_SIMCARD:

                    final List<Map<String, ?>> entries = new ArrayList<Map<String, ?>>();
                    // Adapter rows are built from list positions 0 and 1, so row positions match
                    // mSimList positions, which the click handler relies on.
                    if (isGNSupport) {
                    	for (int i = 0; i < mReadySimcardCount; i++) {
                        	Object simInfo = mSimList.get(i);
                            HashMap<String, Object> entry = new HashMap<String, Object>();
                            entry.put("simIcon", CommonUtils.getIconRes(simInfo, ctx));
                            entry.put(SIM_ID, CommonUtils.getSlotId(simInfo));
                            entry.put(SIM_NAME, CommonUtils.getDisplayName(simInfo));
                            entries.add(entry);
                        }

                        final SelectSimAdapter adapter = new SelectSimAdapter(ctx,
                                entries);
                        // The dialog is posted to the calling thread's looper, so it opens after
                        // the current message finishes rather than inside register().
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                showSelectSimDialog(adapter, mSimList);
                            }
                        });
                    }
                    break;
                default:
                    // The count is only ever 0, 1 or 2, so this branch only logs.
                    LogUtil.i(TAG, "simCount=" + mReadySimcardCount);
                    break;
                }
            }
        }

    }

    /**
     * A click at row N sends the slot id of simList element N, so the adapter must list cards in
     * the same order as simList.
     */
    private void showSelectSimDialog(SelectSimAdapter adapter,
            final List<Object> simList) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.select_sim_dialog, null);
        AmigoListView listView = (AmigoListView) layout
                .findViewById(R.id.select_sim_dilog_lv);
        listView.setAdapter(adapter);
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(ctx, 7);
        builder.setCancelIcon(true);
        builder.setTitle(R.string.select_sim);
        builder.setCancelable(true);
        builder.setView(layout);
        final AmigoAlertDialog selectSimDialog = builder.create();
        // Outside touches do not close the picker, but the cancel icon and back key do; the empty
        // cancel listener means a cancel sends nothing and the listener is not told.
        selectSimDialog.setCanceledOnTouchOutside(false);
        selectSimDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                int selectSimId = CommonUtils.getSlotId(simList.get(position));
                LogUtil.d(TAG,
                        "simInfo.mSelectedSimId=" + selectSimId
                                + ",mDisplayName="
                                + CommonUtils.getDisplayName(simList.get(position)));
                // The picker is closed before the request is sent, so a second tap cannot send
                // again.
                selectSimDialog.dismiss();
                sendService(selectSimId);
				oneKeyRegisterHelperListener.onStartRegister();
            }
        });
        selectSimDialog.show();

    }

    /**
     * 发送service
     * 
     * @param simId
     */
    private void sendService(int simId) {

        // Each request carries the current session from SessonManager.
        GetOneKeyRegisterResultHttpParVo getOneKeyRegisterResultHttpParVo = new GetOneKeyRegisterResultHttpParVo(SessonManager.getSesson(), true);
        getOneKeyRegisterResultHttpParVo.setHost(mHost);
        // simId is a slot index (getSlotId), not a subscription id.
        CommandManager.oneKeyRegister(msgReceiver, simId, getOneKeyRegisterResultHttpParVo);
    }

    /**
     * 检测sim卡状态 return
     * <p>
     * true 可以进行下一步注册
     * </p>
     */
    private boolean checkSimState() {
        boolean result = true;

        int simState = 0;
        int secondSimState = 0;
        boolean simStateIsRadioOn = false;
        boolean secondSimStateIsRadioOn = false;
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A count of 2 takes the dual-slot path; any other count reads the single-slot
        // TelephonyManager state.
        int simCount = CommonUtils.getSimCount(tm);
        LogUtil.e("isDoubleSim = " + simCount);
        if (simCount == 2) {
            mSimList = CommonUtils.getSimList();

            // With an empty list, both slot states are read but both radio flags stay false, so no
            // card counts as ready. For example, two ready slots fall through to the "cards
            // closed" toast, and two absent slots give the "no SIM" toast.
            if (mSimList.size() == 0) {
                simState = CommonUtils.getSimState(tm, 0);
                secondSimState = CommonUtils.getSimState(tm, 1);
            } else {
                for (int i = 0; i < mSimList.size(); i++) {

                    // Only the first two entries are read; any further entry is just logged.
                    if (i == 0) {

                        simState = CommonUtils.getSimState(tm,
                                        CommonUtils.getSlotId(mSimList.get(0)));
                        simStateIsRadioOn = CommonUtils.isRadioOnForSubscriber(mApp.getContext(),
                                        Long.parseLong(""+ CommonUtils.getSubId(mSimList.get(0))));
                    } else if (i == 1) {

                        secondSimState = CommonUtils.getSimState(tm,
                                        CommonUtils.getSlotId(mSimList.get(1)));
                        secondSimStateIsRadioOn = CommonUtils.isRadioOnForSubscriber(mApp.getContext(),
                                        Long.parseLong(""+ CommonUtils.getSubId(mSimList.get(1))));
                    } else {
                        LogUtil.e("卡数量异常");
                    }
                }
            }

        } else {
            simState = tm.getSimState();
            simStateIsRadioOn = CommonUtils.isRadioOn(mApp.getContext());
            // The radio flag for the second card stays false, so a single-SIM phone never counts a
            // second ready card. The all-absent check below then depends only on simState.
            secondSimState = TelephonyManager.SIM_STATE_ABSENT;
        }

        // Reset on every call so a count from an earlier attempt cannot carry over.
        mReadySimcardCount = 0;

        if (simStateIsRadioOn && TelephonyManager.SIM_STATE_READY == simState) {
            mReadySimcardCount++;
        }
        if (secondSimStateIsRadioOn
                && TelephonyManager.SIM_STATE_READY == secondSimState) {
            mReadySimcardCount++;
        }

        // Checks run in order: any usable card, then airplane mode, then both slots absent, then
        // both radios off, then a generic unknown state. Example: slot 1 absent and slot 2 ready
        // with radio off gives the "cards closed" toast.
        if (mReadySimcardCount > 0) {
            LogUtil.i(TAG, "有sim卡");
        } else if (Utils.isAirplaneMode(ctx)) {
            ToastEnumUtil.builder.displayShort(R.string.airplaneMode_cannot_register);
            LogUtil.i(TAG, "飞行模式");
            result = false;
        } else if (TelephonyManager.SIM_STATE_ABSENT == simState
                && TelephonyManager.SIM_STATE_ABSENT == secondSimState) {
            ToastEnumUtil.builder.displayShort(R.string.sim_state_absent);
            LogUtil.i(TAG, "一张sim卡都没有");
            result = false;
        } else if (!simStateIsRadioOn && !secondSimStateIsRadioOn) {
            ToastEnumUtil.builder.displayShort(R.string.sim_state_close);
            LogUtil.i(TAG, "卡都是关闭状态");
            result = false;
        } else {
            ToastEnumUtil.builder.displayShort(R.string.sim_state_unknown);
            LogUtil.i(TAG, "有sim卡，但sim卡状态异常");
            result = false;
        }
        return result;
    }

    /**
     * Codes 2 and 14 go straight to the manual prompt, as do 4 and 7. Code 0 shows success, 3
     * account-exists, 5 an SMS-failure prompt, 13 a too-frequent failure, and any other code a
     * generic failure with retry.
     */
    public void showRegisterResultDialog(int notificationMsg, final String tn,
            final String password, final String u, final String pk) {
        // Pending notifications are cleared before any dialog appears.
        CommonUtils.cancelAllNotification();
        if (notificationMsg == 2
                || notificationMsg == 14) {
            showManualRegisterDialog(R.string.manual_register_prompt);
            return;
        }

        // The retry and cancel buttons set here remain only for the default branch; the other
        // cases override or clear them.
        final AmigoAlertDialog.Builder customBuilder = new AmigoAlertDialog.Builder(ctx);
        customBuilder.setCancelable(false);
        customBuilder.setPositiveButton(R.string.retry,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.i(TAG, "positiveButton onclick");
                        // Retry reruns the whole flow, including the SIM and network checks.
                        register();
                    }
                });
        customBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.i(TAG, "NegativeButton onclick");
                        mDialog.dismiss();
                    }
                });

        switch (notificationMsg) {
        case 0:
            customBuilder.setTitle(R.string.notification_register_success);
            // The success message shows the account tn and the password passed in.
            customBuilder.setMessage(ctx.getString(R.string.account) + tn
                    + "\n" + ctx.getString(R.string.password) + password);
            customBuilder.setPositiveButton(R.string.confirm,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.i(TAG, "positiveButton onclick");
                            mDialog.dismiss();
                            // Account and password are cached in UserCacheInfo before leaving the
                            // dialog.
                            UserCacheInfo.getInstance().setTn(tn);
                            UserCacheInfo.getInstance().setPt(password);
                            if (mHost) {
                                CommonUtils.toLoginActiity(ctx,mNeedGetToken,mAppid,mChannel,3002,true);
                            } else {
                                // Without host mode, success ends this activity with result 1004.
                                ctx.setResult(1004);
                                ctx.finish();
                            }
                        }
                    });
            customBuilder.setNegativeButton(R.string.motify_password,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(ctx, SetPasswordMacActivity.class);
                            i.putExtra("tn", tn);
                            i.putExtra("host", mHost);
                            i.putExtra("pt", password);
                            i.putExtra("u", u);
                            i.putExtra("pk", pk);
                            // Request 3003 is handled in onActivityResult, which treats RESULT_OK
                            // like the confirm button here.
                            ctx.startActivityForResult(i, 3003);
                        }
                    });

            break;
        case 5:
            showManualRegisterDialog(R.string.send_sms_fail_manual_register_prompt);
            return;

        case 4:
        case 7:
            showManualRegisterDialog(R.string.manual_register_prompt);

            return;
        case 13:
            customBuilder.setTitle(R.string.register_fail);
            customBuilder.setMessage(R.string.register_fail_too_frequently);
            customBuilder.setNegativeButton(R.string.confirm,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.i(TAG, "NegativeButton onclick");
                            mDialog.dismiss();
                        }
                    });
        	// Clearing the positive button removes retry, leaving only the confirm button.
        	customBuilder.setPositiveButton(null, null);
            break;
        case 3:
            customBuilder.setTitle(ctx
                    .getString(R.string.register_fail_title_account_exist));
            // Item index 0 is login with this number and index 1 is password recovery, matching
            // the switch on item below.
            CharSequence[] items = {
                    ctx.getString(R.string.use_this_number_to_login),
                    ctx.getString(R.string.find_password) };
            customBuilder.setItems(items,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            switch (item) {
                            case 0:
                                if (mHost) {
                                    // Request 3002 returning RESULT_OK makes onActivityResult
                                    // finish this activity with 1001.
                                    CommonUtils.toLoginActiity(ctx, tn,mNeedGetToken,mAppid,mChannel,3002);
                                } else {
                                    // Without host mode, the existing number goes back to the
                                    // caller with result 1017 under "tn".
                                    ctx.setResult(1017,
                                            new Intent().putExtra("tn", tn));
                                    ctx.finish();
                                }
                                break;
                            case 1:
                                if (mShowWhenLocked) {
                                    // The reset request code is matched in onActivityResult against
                                    // result 1018.
                                    CommonUtils.resetPasswordShowWhenLocked(ctx,BaseActivity.REQUEST_CODE_RESET_PASSWORD, tn);
                                } else {
                                    CommonUtils.resetPassword(ctx,BaseActivity.REQUEST_CODE_RESET_PASSWORD, tn);
                                }
                                break;
                            }
                        }
                    });
            // Only the item list and a cancel button remain; the cancel dismisses the dialog it
            // was clicked in rather than mDialog.
            customBuilder.setNegativeButton(null, null);
            customBuilder.setPositiveButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            break;

        default:
            customBuilder.setTitle(R.string.register_fail);
            customBuilder.setMessage(R.string.register_fail_status_error);
            break;
        }
        // mDialog is replaced on each call, so the handlers above act on the dialog most recently
        // shown.
        mDialog = customBuilder.create(); 
        mDialog.show();

    }

    /**
     * Only what 0 (failure) and 100 (success) are handled; other messages are logged and ignored.
     */
    public void handleMsg(Message msg) {

        LogUtil.i(msgReceiver, "handleMessage() msg.what=" + msg.what);
        int what = msg.what;
        Bundle bundle = msg.getData();
        switch (what) {
        case 0:// 失败

            // The listener is told before the dialog is built.
            oneKeyRegisterHelperListener.onRegisteFail();
            int notificationMessage;
            // An explicit notificationMessage wins over the "r" code. Example: no
            // notificationMessage and r=1100 maps to 3, which shows the account-exists dialog.
            if (bundle.containsKey("notificationMessage")) {
                notificationMessage = bundle.getInt("notificationMessage");
            } else {
                notificationMessage = getNotificationMessageByR(bundle.getInt("r"));
            }
            // On failure the password comes from the application object, not from the bundle.
            showRegisterResultDialog(notificationMessage,
                    bundle.getString("tn"), mApp.getPassword(),
                    bundle.getString("u"),
                    bundle.getString("pk"));

            break;
        case 100:// 成功
            LogUtil.i(TAG, "REGISTER_SUCCESS");
            oneKeyRegisterHelperListener.onRegisteSuccess();
            // Bundle.getInt returns 0 when the key is missing, so a success message without
            // notificationMessage shows the success dialog.
            int notificationMsg = bundle
                    .getInt("notificationMessage");
            String password = bundle
                    .getString("password");
            String tn = bundle.getString("tn");
            String u = bundle.getString("u");
            String pk = bundle.getString("pk");

            // tn is cached before the dialog, even if the user then leaves it without confirming.
            UserCacheInfo.getInstance().setTn(tn);
            showRegisterResultDialog(notificationMsg, tn, password, u, pk);

            break;
        default:
            break;
        }

    }

    /**
     * Shows a prompt whose only button clears notifications and opens manual SMS registration;
     * strId sets the explanatory text.
     */
    private void showManualRegisterDialog(int strId) {


        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(ctx);
        builder.setTitle(R.string.yi_jian_zhu_ce);
        builder.setCancelIcon(true);
        builder.setMessage(strId);
        builder.setPositiveButton(R.string.register_once,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        NotificationMgr.cancelAll();
                        startManualRegisiterActivity();
                        dialog.dismiss();
                    }

                });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        mManualRegisterDialog = builder.create();
        mManualRegisterDialog.show();
    }

    /**
     * Failures while building or starting the intent are caught and logged, so the dialog still
     * closes.
     */
    private void startManualRegisiterActivity() {

        try {
            Intent manualRegisiterIntent = new Intent();
			manualRegisiterIntent.putExtra("channel", mChannel);
            manualRegisiterIntent.setClass(ctx,
                    SmsDownRegisterStep1Activity.class);
            manualRegisiterIntent.putExtra("host", mHost);
			manualRegisiterIntent.setFlags(0x00080000);
            // Request code 101 matches none of onActivityResult's request-code branches; only its
            // resultCode 1004 check can act on this child's result.
            ctx.startActivityForResult(manualRegisiterIntent,
                    101);
        } catch (Exception e) {
            LogUtil.i("gionee_account exception=" + e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * Maps a server r code to a dialog code: 1100 gives 3 (account exists), 1103 gives 2 (manual
     * prompt), and anything else gives 4 (also the manual prompt).
     */
    public int getNotificationMessageByR(int r) {
        int notificationMessage;
        switch (r) {
        case 1100:
            notificationMessage = 3;
            break;
        case 1103:
            notificationMessage = 2;
            break;
        default:
            notificationMessage = 4;
            break;
        }
        return notificationMessage;
    }

    /**
     * A resultCode of 1004 is checked for any requestCode, ahead of the 3003 and reset branches. If
     * a child returns 1004, this activity always finishes with 1004 and data is passed on
     * unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login from request 3002 ends this activity with 1001 and passes the login
        // data through.
        if(requestCode==3002&&resultCode==AmigoActivity.RESULT_OK){
            ctx.setResult(1001,data);
            ctx.finish();
        }else if(resultCode==1004){
        	ctx.setResult(1004,data);
        	ctx.finish();
        }
        else if(requestCode==3003&&resultCode==AmigoActivity.RESULT_OK){
            if (mHost) {
                CommonUtils.toLoginActiity(ctx,mNeedGetToken,mAppid,mChannel,3002,true);
            } else {
                ctx.setResult(1004,data);
                ctx.finish();
            }
        }else if(requestCode==BaseActivity.REQUEST_CODE_RESET_PASSWORD&& resultCode==1018){
            // Assumes the reset/1018 result always carries data with "tel_no" and "password".
            String tn=data.getStringExtra("tel_no");
            String password=data.getStringExtra("password");
            UserCacheInfo.getInstance().setPt(password);
            UserCacheInfo.getInstance().setTn(tn);
            // After a reset, the new credentials are cached and the flow continues as after a
            // successful registration: login in host mode, otherwise finish with 1018 and the same
            // data.
            if (mHost) {
                CommonUtils.toLoginActiity(ctx,mNeedGetToken,mAppid,mChannel,3002,true);
            } else {

                ctx.setResult(1018,data);
                ctx.finish();
            }
        }
    }

	/**
	 * Callbacks to the owner: onStartRegister fires after a request is sent from the single-SIM
	 * path or the picker, and onRegisteFail and onRegisteSuccess fire from handleMsg before the
	 * result dialog is shown.
	 */
	public interface OneKeyRegisterHelperListener {
		void onRegisteFail();

		void onRegisteSuccess();
		
		void onStartRegister();
	}
}
