/*
 * Completes an email login identified by the request's e and pt. The account is saved under the u
 * returned by the server, and the raw response is saved with source EMAIL. The length of the
 * returned tn then decides whether the session counts as a GIONEE account or an email account.
 * After that, time is adjusted, observers are notified, the login is reported to StaticsAssistant
 * and the login broadcast is sent.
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
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.LoginEmailHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import org.json.JSONObject;

public class LoginEmailHttpTaskHandler extends GnHttpTaskBaseHandler {
    private static final String TAG = "LoginGnHttpTaskHandler";

    public LoginEmailHttpTaskHandler(HttpTaskCommand commondVo) {
        super(commondVo);
    }

    @Override
    public void handleResponseSuccess() throws Throwable {
        super.handleResponseSuccess();
        try {
            LoginEmailHttpParVo vo = (LoginEmailHttpParVo) httpParVo;
            CommonUtils.initStatus();
            // getString below throws when the response lacks u; the catch then puts an unknown
            // error into mBundle and every later step is skipped.
            JSONObject json = new JSONObject(mResponseContent);
            CommonUtils.saveAccount(httpParVo.isHost(), json.getString("u"), vo.getE(), vo.getPt());
            ResponseUtil.saveResponseInfo(httpParVo.isHost(), commondVo.getHttpParVo().getU(), mResponseContent,
                    ResponseSourceTpye.EMAIL);
            JSONObject resJson = new JSONObject(mResponseContent);
            // A tn shorter than 25 characters, say 11, selects GIONEE. A missing tn, or one of 25
            // or more characters, say 32, selects EMAIL and also sets the account type to email.
            if (resJson.has("tn") && (resJson.getString("tn").length() < 25)) {
                GNAccountSDKApplication.getInstance().setmCurrentLoginAccount(CurrentLoginAccount.GIONEE);
            } else {
                GNAccountSDKApplication.getInstance().setmCurrentLoginAccount(CurrentLoginAccount.EMAIL);
                CommonUtils.setAccountTpyeEmail();
            }
            ResponseUtil.ajustTime(responseMap);// 校正时间
            ResponseUtil.contentResolverNotifyChange();
            // The welcome text uses the request's email value.
            CommonUtils.putWelcomeStringInfo2BundleWhenLoginSuccess(mBundle, vo.getE());
            LogUtil.i(TAG, "LOGIN SUCCESS");
            CommonUtils.saveLoginExInfo(GNAccountSDKApplication.getSp());
            AccountUtil.addAmigoAccount();
            StaticsAssistant.getInstance().submitEmailLoginResult();
            ResponseUtil.sendLoginSuccessBroadcast();
        } catch (Exception e) {
            CommonUtils.putUnkownErrorInfo2Bundle(mBundle);
            e.printStackTrace();
        }
    }

    @Override
    public int getSuccessCode() {
        return 110;
    }

    @Override
    public int getFailCode() {
        return 10;
    }

}
