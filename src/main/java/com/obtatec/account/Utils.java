/*
 * Helpers for the older account screens: network and SIM checks, password hashing and rules, and
 * two dialogs. Where the SDK's Utils has the same check or hash, the call is handed straight to
 * it, so both packages behave alike. The exit dialog and disableWelcome work together: confirming
 * closes the current screen and then turns off the welcome screen for good.
 */
package com.obtatec.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obtatec.account.guide.WelcomeActivity;

/**
 * Helpers of the older screens. Where the newer sdk.core.Utils has the same member, this one
 * hands the call to it.
 */
public class Utils {
    /**
     * Tag for the log line disableWelcome writes.
     */
    private static final String TAG = "Utils";

    /**
     * 判断网络是否连接
     */
    public static boolean checkNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // comes first; that case counts as not connected.
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 检测Sim卡, "OK" 表示可用
     */
    public static String checkSimCard(Context context) {
        // Any result other than "OK" is the SDK's description of what is wrong with the SIM.
        return com.obtatec.account.sdk.core.Utils.checkSimCard(context);
    }

    /**
     * 对明文做 SHA1, 返回大写16进制字符串
     */
    public static String createPassKey(String plain_text) {
        // Handed to the SDK method createPassPlain, which has a different name but does the same
        // job.
        return com.obtatec.account.sdk.core.Utils.createPassPlain(plain_text);
    }

    /**
     * 使用 HMAC-SHA1 签名方法对对encryptText进行签名
     */
    public static byte[] hmacSHA1Encrypt(String encryptKey, String encryptText) throws Throwable {
        return com.obtatec.account.sdk.core.Utils.hmacSHA1Encrypt(encryptKey, encryptText);
    }

    /**
     * 密码只能包含a-z,A-Z,0-9 长度在4-16之间
     */
    public static boolean isPasswordRule(String password) {
        return com.obtatec.account.sdk.core.Utils.isPasswordRule(password);
    }

    /**
     * 网络未连接时提示去设置网络
     */
    public static void showDialog(AlertDialog.Builder builder, final Activity activity) {
        // Configures and shows the builder the caller passes in, so whatever the caller already
        // set on it is kept unless one of these calls replaces it.
        builder.setTitle(R.string.network_dialog_title);
        builder.setMessage(R.string.network_dialog_content);
        builder.setPositiveButton(R.string.network_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The action given to this constructor is replaced by VIEW below; the explicit
                // component alone decides which screen opens.
                Intent intent = new Intent("/");
                ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.Settings");
                intent.setComponent(cm);
                intent.setAction("android.intent.action.VIEW");
                activity.startActivity(intent);
            }
        });
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * 引导页退出确认: 确认后关闭引导页并不再显示
     */
    public static void showExitDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.exit_title);
        builder.setMessage(R.string.exit_message);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
                // Runs after finish(); the activity still serves as a Context for the package
                // manager, so the order is harmless.
                disableWelcome(activity);
            }
        });
        // show() returns the dialog, so the touch-outside rule is applied after it appears; the
        // user must choose a button or press back.
        builder.setNegativeButton(R.string.cancel, null).show().setCanceledOnTouchOutside(false);
    }

    /**
     * 禁用引导页, SimReceiver 之后不会再打开它
     */
    public static void disableWelcome(Context context) {
        LogUtil.i(TAG, "disableWelcome()");
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive. The disabled state persists across
        // restarts until something re-enables the component.
        pm.setComponentEnabledSetting(new ComponentName(context, WelcomeActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
