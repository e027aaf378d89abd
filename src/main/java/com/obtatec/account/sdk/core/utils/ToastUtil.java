/*
 * Shows toasts through the SDK application context and maps server result codes to string
 * resources. Most methods build a new Toast on each call and store it in the shared mToast.
 * showToast instead reuses the stored toast and changes its text, position and duration.
 */
package com.obtatec.account.sdk.core.utils;

import android.widget.Toast;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;

public class ToastUtil {
    /**
     * The toast created or changed last, shared by every method here.
     */
    private static Toast mToast;

    /**
     * Toast.makeText needs a thread with a Looper, usually the main thread.
     */
    public static void showShortToast(String str) {
        mToast = Toast.makeText(GNAccountSDKApplication.getInstance().getContext(), str, Toast.LENGTH_SHORT);
        mToast.show();
    }
    
    public static void showLoginSuccess() {
        showShortToast(R.string.login_success);
    }

    public static void showLongToast(String str) {
        mToast = Toast.makeText(GNAccountSDKApplication.getInstance().getContext(), str, Toast.LENGTH_LONG);
        mToast.show();
    }
    
    public static void showShortToast(int resId){
        mToast = Toast.makeText(GNAccountSDKApplication.getInstance().getContext(), resId, Toast.LENGTH_SHORT);
        mToast.show();
    }
    
    public static void showLongToast(int resId){
        mToast = Toast.makeText(GNAccountSDKApplication.getInstance().getContext(), resId, Toast.LENGTH_LONG);
        mToast.show();
    }
    
    /**
     * Reuses whichever toast was stored last, including one made by the other show methods, and
     * resets it to short duration with the given gravity and offsets.
     */
    public static void showToast(String str, int gravity, int xOffset, int yOffset) {
        if (mToast == null) {
            mToast = Toast.makeText(GNAccountSDKApplication.getInstance().getContext(), str, Toast.LENGTH_SHORT);
        }
        else {
            mToast.setText(str);
        }
        mToast.setGravity(gravity, xOffset, yOffset);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }
    
    /**
     * Maps server result codes to messages. accountOrPassword matters only for code 1011.
     */
    public static void handleResponse(int result, int accountOrPassword) {
        // Some codes share a message: 9998 with 9999, and 1010 with 1009.
        switch (result) {
        case 0:
        case -1:
            // no toast for success or unset result
            break;
        case 1011:
            switch (accountOrPassword) {
            // accountOrPassword 1 shows the account-or-password message; any other value shows the general
            // 1011 message.
            case 1:
                showShortToast(R.string.account_or_password_error);
                break;
            default:
                showShortToast(R.string.error_1011);
                break;
            }
            break;
        case 9999:
        case 9998:
            showShortToast(R.string.error_9999);
            break;
        case 1040:
            showShortToast(R.string.error_1040);
            break;
        case 1041:
            showShortToast(R.string.error_1041);
            break;
        case 1050:
            showShortToast(R.string.error_1050);
            break;
        case 1051:
            showShortToast(R.string.error_1051);
            break;
        case 1009:
        case 1010:
            showShortToast(R.string.error_1009);
            break;
        case 1012:
            showShortToast(R.string.error_1012);
            break;
        case 1020:
            showShortToast(R.string.error_1020);
            break;
        case 1030:
            showShortToast(R.string.error_1030);
            break;
        case 1031:
            showShortToast(R.string.error_1031);
            break;
        case 1100:
            showShortToast(R.string.error_1100);
            break;
        case 1101:
            showShortToast(R.string.error_1101);
            break;
        case 1102:
            showShortToast(R.string.error_1102);
            break;
        case 1103:
            showShortToast(R.string.error_1103);
            break;
        case 1104:
            showShortToast(R.string.error_1104);
            break;
        case 1105:
            showShortToast(R.string.error_1105);
            break;
        case 1106:
            showShortToast(R.string.error_1106);
            break;
        case 1107:
            showShortToast(R.string.error_1107);
            break;
        case 1108:
            showShortToast(R.string.error_1108);
            break;
        case 1109:
            showShortToast(R.string.error_1109);
            break;
        case 1110:
            showShortToast(R.string.error_1110);
            break;
        case 1111:
            showShortToast(R.string.error_1111);
            break;
        case 1114:
            showShortToast(R.string.error_1114);
            break;
        case 1115:
            showShortToast(R.string.error_1115);
            break;
        case 1116:
            showShortToast(R.string.error_1116);
            break;
        case 1117:
            showShortToast(R.string.error_1117);
            break;
        case 1118:
            showShortToast(R.string.error_1118);
            break;
        case 1201:
            showShortToast(R.string.error_1201);
            break;
        case 1222:
            showShortToast(R.string.error_1222);
            break;
        case 1223:
            showShortToast(R.string.error_1223);
            break;
        case 1224:
            showShortToast(R.string.error_1224);
            break;
        case 1251:
            showShortToast(R.string.error_1251);
            break;
        // 1253 maps to rigistered_error rather than an error_ resource.
        case 1253:
            showShortToast(R.string.rigistered_error);
            break;
        // 1042 maps to error_1042_reset_ready.
        case 1042:
            showShortToast(R.string.error_1042_reset_ready);
            break;
        // Any code not listed, for example 1113 or -2, shows error_unknow.
        default:
            showShortToast(R.string.error_unknow);
        }
    }
}
