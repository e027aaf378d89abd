/*
 * Binds to a remote service for each request and sends it one Messenger message whose what code
 * selects the operation. Replies come back on a handler that logs progress reports and shows
 * toasts for anti-theft results. Every public request method only logs and passes its
 * SynMessengerMsg code to bindAndRequestBusiness, which creates a fresh ServiceConnection per
 * call. The request carries a reply Messenger built around MessengerClientHandler, which holds the
 * caller's Context. The single instance comes from getInstance, and the request methods need no
 * particular call order.
 */
package gn.com.android.cloudservice.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import com.obtatec.account.R;
import com.obtatec.account.sdk.utils.LogUtil;

import gn.com.android.cloudservice.vo.BusinessBeginOutSideVO;
import gn.com.android.cloudservice.vo.BusinessCompleteOutSideVO;
import gn.com.android.cloudservice.vo.CategoryBeginOutSideVO;

public class SynClient {
    private static SynClient instance = null;
    /**
     * Wraps the service binder; each new connection overwrites it, so it refers to the most
     * recently connected service.
     */
    private Messenger replyMessenger = null;

    private SynClient() {
    }
    public static SynClient getInstance() {
        if (instance == null) {
            instance = new SynClient();
        }
        return instance;
    }

    /**
     * Example: this sends a message with what 1001; the enable and disable methods below differ
     * only in the code they pass.
     */
    public void startAllBackUp(final Context context) {
        LogUtil.i("startAllBackUp");
        bindAndRequestBusiness(context, SynMessengerMsg.MSG_START_ALL_BACKUP);
    }

    public void enableAllBackUp(Context context) {
        LogUtil.i("enableAllBackUp");
        bindAndRequestBusiness(context, SynMessengerMsg.MSG_ENABLE_ALL_BACKUP);
    }

    public void disableAllBackUp(Context context) {
        LogUtil.i("disableAllBackUp");
        bindAndRequestBusiness(context, SynMessengerMsg.MSG_DISABLE_ALL_BACKUP);
    }

    public void enableAntiStolen(Context context) {
        LogUtil.i("enableAntiStolen");
        bindAndRequestBusiness(context, SynMessengerMsg.MSG_ENABLE_ANTISTOLEN);
    }

    public void disableAntiStolen(Context context) {
        LogUtil.i("disableAntiStolen");
        bindAndRequestBusiness(context, SynMessengerMsg.MSG_DISABLE_ANTISTOLEN);
    }

    /**
     * Binding is asynchronous: this returns once bindService is called, and the message is sent
     * later in onServiceConnected, so the context must stay usable until then and also while
     * replies arrive. BIND_AUTO_CREATE starts the service if it is not already running.
     */
    private void bindAndRequestBusiness(final Context context,
            final int requestMessage) {
        LogUtil.i("requestMessage=" + requestMessage);
        Intent intent = new Intent();
        // The action together with the explicit package selects which service is bound.
        intent.setAction("cloudservice.intent.action.ENABLE");
        intent.setPackage("gn.com.android.synchronizer");        
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                    IBinder service) {
                try {
                    LogUtil.i("onServiceConnected,Ibinder" + service.toString());
                    replyMessenger = new Messenger(service);
                    // The request's what is the code passed in, so the service tells operations
                    // apart only by this number.
                    Message message = Message.obtain(null, requestMessage);
                    // Built inside onServiceConnected, which Android runs on the main thread, so
                    // the handler uses the main looper and its toast callbacks run where Toast may
                    // be shown.
                    message.replyTo = new Messenger(new MessengerClientHandler(
                            context));
                    replyMessenger.send(message);

                } catch (Exception e) {
                    // Any failure, including a RemoteException from send, is only logged, and the
                    // caller of the public method gets no signal.
                    LogUtil.e(e);
                } finally {
                    // The binding is released once the request has been handed over.
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Only logs; replyMessenger keeps its last value.
                LogUtil.e("连接已断开");
            }

        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Static nested class, so it holds no reference to a SynClient, only the Context passed in for
     * the toast callbacks.
     */
    private static class MessengerClientHandler extends Handler {
        private Context context = null;

        public MessengerClientHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i("msg =" + msg.toString());
            // Each report's payload sits in the message Bundle under "Key". For the three progress
            // reports it must be of the VO type its case casts to, and that cast runs here, before
            // the callee's try block.
            Object obj = msg.getData().get("Key");

            // Codes without a case, such as the all-backup success and failure reports, fall
            // through the switch and are ignored.
            switch (msg.what) {
            case SynMessengerMsg.MSG_REPORT_BUSINESS_BEGIN:
                onMessageBusinessBegin((BusinessBeginOutSideVO) obj);
                break;
            case SynMessengerMsg.MSG_REPORT_CATEGORY_BEGIN:
                onMessageCategoryBegin((CategoryBeginOutSideVO) obj);
                break;
            case SynMessengerMsg.MSG_REPORT_BUSINESS_COMPLETE:
                onMessageBusinessComplete((BusinessCompleteOutSideVO) obj);
                break;
            case SynMessengerMsg.MSG_REPORT_BUSINESS_CONFLICT:
                onMessageBusinessConflict();
                break;
            case SynMessengerMsg.MSG_REPORT_ENABLE_ANTISTOLEN_SUCCESS:
                onMessageEnableAntiStolenSuccess(context);
                break;
            case SynMessengerMsg.MSG_REPORT_ENABLE_ANTISTOLEN_FAILED:
                onMessageEnableAntiStolenFailed(context);
                break;
            case SynMessengerMsg.MSG_REPORT_DISABLE_ANTISTOLEN_SUCCESS:
                onMessageDisableAntiStolenSuccess(context);
                break;
            case SynMessengerMsg.MSG_REPORT_DISABLE_ANTISTOLEN_FAILED:
                onMessageDisableAntiStolenFailed(context);
                break;
            }
        }
    }

    /**
     * The progress callbacks take their payload but only log a fixed line without reading it.
     */
    private static void onMessageBusinessBegin(BusinessBeginOutSideVO obj) {
        try {
            LogUtil.e("回调业务开始");

        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private static void onMessageCategoryBegin(CategoryBeginOutSideVO obj) {
        try {
            LogUtil.e("回调类别开始");
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private static void onMessageBusinessComplete(BusinessCompleteOutSideVO obj) {
        try {
            LogUtil.e("回调业务完成");
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private static void onMessageBusinessConflict() {
        try {

            LogUtil.e("业务冲突完成");
        } catch (Exception e) {
            LogUtil.e(e);
        }

    }

    /**
     * Each of the four anti-theft callbacks shows a short toast whose string resource matches the
     * outcome, using the Context captured when the request was made.
     */
    private static void onMessageEnableAntiStolenSuccess(Context context) {
        LogUtil.i("onMessageEnableAntiStolenSuccess");
        Toast.makeText(context, R.string.enable_anti_success, Toast.LENGTH_SHORT)
                .show();
    }

    private static void onMessageEnableAntiStolenFailed(Context context) {
        LogUtil.i("onMessageEnableAntiStolenFailed");
        Toast.makeText(context, R.string.enable_anti_failed, Toast.LENGTH_SHORT)
                .show();
    }

    private static void onMessageDisableAntiStolenSuccess(Context context) {
        LogUtil.i("onMessageDisableAntiStolenSuccess");
        Toast.makeText(context, R.string.disable_anti_success,
                Toast.LENGTH_SHORT).show();        
    }

    private static void onMessageDisableAntiStolenFailed(Context context) {
        LogUtil.i("onMessageDisableAntiStolenFailed");
        Toast.makeText(context, R.string.disable_anti_failed,
                Toast.LENGTH_SHORT).show();
    }

}
