/*
 * Completes a login identified by the request's tn and pt. Status is reset only for host accounts.
 * The account is then saved under the server's u, the response is saved with source GIONEE, and
 * the current account becomes GIONEE. Time adjustment, observer notification, the login broadcast
 * and a phone-login statistic follow, and SUCESS is set only after all of them finish.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.login;

import com.obtatec.account.sdk.core.CurrentLoginAccount;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.statics.StaticsAssistant;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.LoginHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import org.json.JSONObject;

public class LoginGnHttpTaskHandler extends GnHttpTaskBaseHandler {
    private static final String TAG = "LoginGnHttpTaskHandler";

    public LoginGnHttpTaskHandler(HttpTaskCommand commondVo) {
        super(commondVo);
    }

    @Override
    public void handleResponseSuccess() throws Throwable {
        super.handleResponseSuccess();
        try {
            LoginHttpParVo vo = (LoginHttpParVo) httpParVo;
            // 当前登陆的是游戏自然账号时初始化状态，其他情况不需要初始化状态
            if (httpParVo.isHost()) {
            	CommonUtils.initStatus();
            }
            JSONObject resJson = new JSONObject(mResponseContent);
            // The account name comes from the response's u; getString throws when u is absent, so
            // the catch records an unknown error and skips setResult(SUCESS).
            CommonUtils.saveAccount(httpParVo.isHost(), resJson.getString("u"), vo.getTn(), vo.getPt());
            // The response is stored under the request's u, while the account above uses the
            // response's u.
            ResponseUtil.saveResponseInfo(httpParVo.isHost(), commondVo.getHttpParVo().getU(), mResponseContent,
                    ResponseSourceTpye.GIONEE);
            GNAccountSDKApplication.getInstance().setmCurrentLoginAccount(CurrentLoginAccount.GIONEE);
            ResponseUtil.ajustTime(responseMap);// 校正时间
            ResponseUtil.contentResolverNotifyChange();
            // The welcome text comes from the request's tn rather than from the response.
            CommonUtils.putWelcomeStringInfo2BundleWhenLoginSuccess(mBundle,vo.getTn());
            LogUtil.i(TAG, "LOGIN SUCCESS");
            CommonUtils.saveLoginExInfo(GNAccountSDKApplication.getSp());
            AccountUtil.addAmigoAccount();
            ResponseUtil.sendLoginSuccessBroadcast();
            StaticsAssistant.getInstance().submitPhoneLoginResult();
            setResult(SUCESS);
        } catch (Exception e) {
            CommonUtils.putUnkownErrorInfo2Bundle(mBundle);
            e.printStackTrace();
        }
    }

    /**
     * 110 is reported as the success code and 10 as the fail code, the same pair as every other
     * handler here except the Tencent and Sina Weibo ones.
     */
    @Override
    public int getSuccessCode() {
        return 110;
    }

    @Override
    public int getFailCode() {
        return 10;
    }

}
