/*
 * Turns registration results into system notifications. showNotifycationByGnHttpTaskResultVo
 * handles only tasks 22 and 64: it maps the result code to a status, reads "u" and "pk" from the
 * response JSON and passes them, with the stored username and password, to sendNotification.
 * getDisplayModel picks the title and text for each status, and buildIntent picks what a tap
 * opens. The private sendNotification posts under id 1, so each new notification replaces the
 * previous one. getRegisteringNotification builds a separate non-clearable progress notification
 * and returns it without posting it.
 */
package com.obtatec.account.sdk.core.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obtatec.account.R;
import com.obtatec.account.activity.BussinessActivity;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.PassKeyUtil;
import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.core.vo.GnHttpTaskResultVo;
import com.obtatec.account.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMgr {
    /**
     * Implicit action used by buildIntent's default branch, so every status without its own case
     * starts whichever activity answers this action.
     */
    private static final String GN_SERVICE_ACTIVITY_ACTION = "com.obtatec.gnservice.GNServiceActivity";
    public static final String GIONEE_ACCOUTN_PACKAGE_NAME = "com.obtatec.account";

    public static void cancelAll() {
        NotificationManager nm = (NotificationManager) GNAccountSDKApplication.getInstance().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }
    
    /**
     * Only status 11 produces a model with supportNotification false; such a status is logged and
     * dropped. The logged model masks the password and, for status 0, the content text.
     */
    public static void sendNotification(int status, String username, String password, String u, String pk) {
        DisplayModel displayModel = getDisplayModel(GNAccountSDKApplication.getInstance().getContext(), status, username, password);
        if (displayModel.supportNotification) {
            sendNotification(status, displayModel, u, pk);
        } else {
            LogUtil.w("本广播消息不支持通知显示" + displayModel);
        }
    }
    
    public static Notification getRegisteringNotification() {
        Notification nf = null;
        try {
            // build() is tried first; on platforms whose Notification.Builder lacks it, the
            // NoSuchMethodError falls back to getNotification() with the same fields.
            nf = new Notification.Builder(GNAccountSDKApplication.getInstance().getContext())
                    .setSmallIcon(ResourceUtil.getDrawableId("gn_account_id"))
                    .setContentTitle(GNAccountSDKApplication.getInstance().getContext().getString(R.string.Amigo_hui_yuan_zhu_ce))
                    .setContentText(GNAccountSDKApplication.getInstance().getContext().getString(R.string.is_registering_wait))
                    .build();
        } catch(NoSuchMethodError e) {
            nf = new Notification.Builder(GNAccountSDKApplication.getInstance().getContext())
                    .setSmallIcon(ResourceUtil.getDrawableId("gn_account_id"))
                    .setContentTitle(GNAccountSDKApplication.getInstance().getContext().getString(R.string.Amigo_hui_yuan_zhu_ce))
                    .setContentText(GNAccountSDKApplication.getInstance().getContext().getString(R.string.is_registering_wait))
                    .getNotification();
        }
        // An Intent with no action or component, wrapped with request code 101 and flags 0, gives
        // the notification a content intent distinct from the one posted by sendNotification.
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(GNAccountSDKApplication.getInstance().getContext(), 101, intent, 0);
        nf.contentIntent = pendingIntent;
        // Plain assignment replaces any flags the builder set, and FLAG_NO_CLEAR keeps the
        // notification through clear-all, so the holder of this notification has to cancel it, for
        // example through cancelAll.
        nf.flags = Notification.FLAG_NO_CLEAR;
        return nf;
    }
    
    private static void sendNotification(int status, DisplayModel displayModel, String u, String pk) {
        Notification nf = null;
        try {
            nf = new Notification.Builder(GNAccountSDKApplication.getInstance().getContext())
                    .setSmallIcon(ResourceUtil.getDrawableId("gn_account_id"))
                    .setContentTitle(displayModel.contentTitle)
                    .setContentText(displayModel.contentText)
                    .setTicker(displayModel.ticker)
                    .build();
        } catch(NoSuchMethodError e) {
            nf = new Notification.Builder(GNAccountSDKApplication.getInstance().getContext())
                    .setSmallIcon(ResourceUtil.getDrawableId("gn_account_id"))
                    .setContentTitle(displayModel.contentTitle)
                    .setContentText(displayModel.contentText)
                    .setTicker(displayModel.ticker)
                    .getNotification();
        }
        
        // Extras are added after buildIntent, so every status carries "u" and "pk", including the
        // implicit-action default.
        Intent intent = buildIntent(status);
        
        intent.putExtra("u", u);
        intent.putExtra("pk", pk);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification whose intent matches
        // an earlier pending intent overwrites its extras with the new u and pk rather than
        // keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(GNAccountSDKApplication.getInstance().getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        nf.contentIntent = pendingIntent;
        
        // Assignment again replaces the builder's flags; FLAG_AUTO_CANCEL removes the notification
        // once it is tapped.
        nf.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager nm = (NotificationManager) GNAccountSDKApplication.getInstance().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, nf);
    }
    
    /**
     * Statuses 2, 3 and 12 open BussinessActivity with task_id 5, 4 and 6 respectively. Every
     * other status, success 0 included, falls to the implicit action. CLEAR_TOP brings an existing
     * instance forward and closes activities above it.
     */
    private static Intent buildIntent(int status) {
        Intent intent;
        switch (status) {
        case 2:
            intent = new Intent(GNAccountSDKApplication.getInstance().getContext(), BussinessActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("task_id", 5);
            break;
        case 3:
            intent = new Intent(GNAccountSDKApplication.getInstance().getContext(), BussinessActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("task_id", 4);
            break;
        case 12:
            intent = new Intent(GNAccountSDKApplication.getInstance().getContext(), BussinessActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("task_id", 6);
            break;
        default:
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(GN_SERVICE_ACTIVITY_ACTION);
        }
        return intent;
    }
    
    /**
     * For example, status 3 yields the register_fail title with register_fail_account_exist text.
     * Statuses 1, 5, 6, 7, 8 and 10 share register_fail_status_error. Status 9 and any unlisted
     * code keep null title and text while supportNotification stays true, so they still reach the
     * posting path.
     */
    private static DisplayModel getDisplayModel(Context context, int status, String username, String password) {
        DisplayModel displayModel = new DisplayModel();
        displayModel.statusCode = status;
        displayModel.username = username;
        displayModel.password = password;
        if (displayModel.statusCode == 0) {
            displayModel.contentTitle = context.getString(R.string.notification_register_success);
            // Success text is the account label, username, a space, the password label and the
            // password, joined with no other separators.
            displayModel.contentText = context.getString(R.string.account) + displayModel.username + " " + context.getString(R.string.password) + displayModel.password;
        } else if (displayModel.statusCode == 1) {
            displayModel.contentTitle = context.getString(R.string.register_fail);
            displayModel.contentText = context.getString(R.string.register_fail_status_error);
        } else if (displayModel.statusCode == 2) {
            displayModel.contentTitle = context.getString(R.string.register_fail);
            displayModel.contentText = context.getString(R.string.register_fail_no_receive_sms);
        } else if (displayModel.statusCode == 3) {
            displayModel.contentTitle = context.getString(R.string.register_fail);
            displayModel.contentText = context.getString(R.string.register_fail_account_exist);
        } else if (displayModel.statusCode == 4) {
            displayModel.contentTitle = context.getString(R.string.register_fail);
            displayModel.contentText = context.getString(R.string.register_fail_network_error);
        } else if (displayModel.statusCode == 5) {
            displayModel.contentTitle = context.getString(R.string.register_fail);
            displayModel.contentText = context.getString(R.string.register_fail_status_error);
        } else if (displayModel.statusCode == 6) {
            displayModel.contentTitle = context.getString(R.string.register_fail);
            displayModel.contentText = context.getString(R.string.register_fail_status_error);
        } else if (displayModel.statusCode == 7) {
            displayModel.contentTitle = context.getString(R.string.register_fail);
            displayModel.contentText = context.getString(R.string.register_fail_status_error);
        } else if (displayModel.statusCode == 8) {
            displayModel.contentTitle = context.getString(R.string.register_fail);
            displayModel.contentText = context.getString(R.string.register_fail_status_error);
        } else if (displayModel.statusCode == 10) {
            displayModel.contentTitle = context.getString(R.string.register_fail);
            displayModel.contentText = context.getString(R.string.register_fail_status_error);
        } else if (displayModel.statusCode == 11) {
            displayModel.contentTitle = null;
            displayModel.contentText = null;
            displayModel.supportNotification = false;
        } else if (displayModel.statusCode == 12) {
            displayModel.contentTitle = context.getString(R.string.register_fail);
            displayModel.contentText = context.getString(R.string.register_no_simcard_1);
        }
        
        // The ticker copies the title, so status 11 and unlisted codes end with a null ticker.
        displayModel.ticker = displayModel.contentTitle;
        return displayModel;
    }
    
    /**
     * Public fields are set directly by getDisplayModel. Title, text and ticker default to null,
     * and both support flags default to true.
     */
    private static class DisplayModel {
        public int statusCode;
        public String username;
        public String password;
        
        public String contentTitle = null;
        public String contentText = null;
        public String ticker = null;
        
        public boolean supportNotification = true;
        public boolean supportDialog = true;

        @Override
        public String toString() {
            // The password is shown as asterisks whenever it is non-null. For status 0 the content
            // text, which contains the password, is masked the same way.
            return "DisplayModel [statusCode=" + statusCode + ", username=" + username
                    + ", password=" + (password == null ? null : "******")
                    + ", contentTitle=" + contentTitle + ", contentText=" + (statusCode == 0 && contentText != null ? "******" : contentText)
                    + ", ticker=" + ticker
                    + ", supportNotification=" + supportNotification + ", supportDialog=" + supportDialog + "]";
        }
    }

    public static void showNotifycationByGnHttpTaskResultVo(
            GnHttpTaskResultVo gnHttpTaskResultVo) {
        int taskId=gnHttpTaskResultVo.getTaskId();
        switch (taskId) {
        case 22:
        case 64:
            LogUtil.d("gnHttpTaskResultVo:"+gnHttpTaskResultVo.toString());
            //显示通知
            int notifycationCode = CommonUtils.getRegistResultNotifycationCodeByR(gnHttpTaskResultVo.getR());
            JSONObject obj = gnHttpTaskResultVo.getResponseJSONObject();
            String u = null;
            String pk = null;
            if (obj != null) {
                // getString throws when a key is missing. If "pk" is missing, the "u" already read
                // is kept and pk stays null; if "u" is missing, both stay null.
                try {
                    u = obj.getString("u");
                    pk = obj.getString("pk");
                } catch (JSONException e) {
                    LogUtil.e(e);
                }
            }
            sendNotification(notifycationCode,GNAccountSDKApplication.getInstance().getUsername(),
            		GNAccountSDKApplication.getInstance().getPassword(), u, pk==null?null:PassKeyUtil.encodePasskey(pk));
            break;
        default:
            break;
        }
    }
}
