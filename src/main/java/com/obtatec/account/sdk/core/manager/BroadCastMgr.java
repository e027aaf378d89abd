package com.obtatec.account.sdk.core.manager;

import android.content.Intent;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.Hex;
import com.obtatec.account.sdk.utils.LogUtil;

/**
 * Tells the app that started a one-key register (tasks 22 and 64, by its source) how it ended:
 * REGISTER_SUCCESS with the number and the hex-encoded password (heard only by apps that hold
 * the credentials permission), or REGISTER_FAIL with the notification code of the result. Other
 * tasks send nothing.
 */
public class BroadCastMgr {
    public static final String ACTION_REGISTER_SUCCESS = "com.obtatec.account.action.REGISTER_SUCCESS";

    public static void sendBroadCastByGnHttpTaskResultVo(
            com.obtatec.account.sdk.core.vo.GnHttpTaskResultVo vo) {
        switch (vo.getTaskId()) {
        case 22:
        case 64:
            int code = CommonUtils.getRegistResultNotifycationCodeByR(vo.getR());
            if (code == 0) {
                GNAccountSDKApplication app = GNAccountSDKApplication.getInstance();
                Intent intent = new Intent(ACTION_REGISTER_SUCCESS);
                intent.putExtra("username", app.getUsername());
                intent.putExtra("password", Hex.encode(app.getPassword()));
                intent.putExtra("source", vo.getSource());
                intent.putExtra("register_result_code", 0);
                app.getContext().sendBroadcast(intent, CommonUtils.PERMISSION_RECEIVE_CREDENTIALS);
            } else {
                CommonUtils.sendRegisterFailBroadCast(code, vo.getSource());
            }
            LogUtil.i("register result broadcast: " + vo);
            break;
        default:
            break;
        }
    }
}
