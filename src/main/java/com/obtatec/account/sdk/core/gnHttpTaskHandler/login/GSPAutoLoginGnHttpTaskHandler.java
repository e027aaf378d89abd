/*
 * Completes an automatic login for a game player and, unlike the plain auto login, treats host and
 * non-host accounts differently. Status reset and the login broadcast happen only when the request
 * is for the host account, while the account, response and player info are saved either way.
 * Player info is keyed by the request's a, which the failure path also reports to
 * StatisticsManager. An error 1011 logs out the request's u.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.login;

import com.obtatec.account.sdk.core.CurrentLoginAccount;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.ResponseSourceTpye;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.manager.StatisticsManager;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.JackonUtil;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.core.vo.ResponseLoginVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GSPAutoLoginHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import org.json.JSONObject;

public class GSPAutoLoginGnHttpTaskHandler extends GnHttpTaskBaseHandler {
    private static final String TAG = "AutoLoginGnHttpTaskHandler";

    public GSPAutoLoginGnHttpTaskHandler(HttpTaskCommand commondVo) {
        super(commondVo);
    }

    @Override
    public void handleResponseSuccess() throws Throwable {
        super.handleResponseSuccess();
        try {
            GSPAutoLoginHttpParVo vo = (GSPAutoLoginHttpParVo) httpParVo;
            // 当前登陆的是游戏自然账号时初始化状态，其他情况不需要初始化状态
            if (httpParVo.isHost()) {
            	CommonUtils.initStatus();
            }
            CommonUtils.saveAccountByPasskey(vo.isHost(), vo.getU(), CommonUtils.getTnFromResponseJSONObject(mResponseJSONObject),
							vo.getPk());
            ResponseUtil.saveResponseInfo(vo.isHost(), vo.getU(), mResponseContent, ResponseSourceTpye.GIONEE);
            // The body is parsed again here only to look at tn. A tn of 24 characters or fewer
            // marks the current account as GIONEE, while a longer or missing tn leaves the current
            // account as it was; for example, a tn of 30 characters skips the setter.
            JSONObject json = new JSONObject(mResponseContent);
            if (json.has("tn") && json.getString("tn").length() < 25) {
                GNAccountSDKApplication.getInstance().setmCurrentLoginAccount(CurrentLoginAccount.GIONEE);
            }
            ResponseUtil.ajustTime(responseMap);// 校正时间
            ResponseUtil.contentResolverNotifyChange();
            // Player info is stored under the request's a value. If this parse throws, the rest is
            // skipped, including setResult(SUCESS).
            ResponseLoginVo responseloginvo = JackonUtil.readValue(mResponseContent, ResponseLoginVo.class);
            ResponseUtil.savePlayerInfo(vo.getA(), responseloginvo);
			CommonUtils.putWelcomeStringInfo2BundleWhenLoginSuccess(mBundle, CommonUtils.getTnFromResponseJSONObject(mResponseJSONObject));
            LogUtil.i(TAG, "LOGIN SUCCESS");
            CommonUtils.saveLoginExInfo(GNAccountSDKApplication.getSp());
            AccountUtil.addAmigoAccount();
            // Non-host logins still save everything above and still report SUCESS, but send no
            // login broadcast.
            if (httpParVo.isHost()) {
            	ResponseUtil.sendLoginSuccessBroadcast();
            }
            setResult(SUCESS);
        } catch (Exception e) {
            CommonUtils.putUnkownErrorInfo2Bundle(mBundle);
            e.printStackTrace();
        }
    }

    @Override
    protected void handleERROR_1011() {
        super.handleERROR_1011();
        String u = httpParVo.getU();
        AccountUtil.logout(u);
    }

    @Override
    public int getSuccessCode() {
        return 110;
    }

    @Override
    public int getFailCode() {
        return 10;
    }

    /**
     * Runs for any response that is not a success; the base handling comes first, then a
     * player-login-begin statistic is recorded for the request's a.
     */
    @Override
    protected void onResponsenNotSuccess(int responseCode) {
        super.onResponsenNotSuccess(responseCode);
        GSPAutoLoginHttpParVo vo = (GSPAutoLoginHttpParVo) httpParVo;
        StatisticsManager.getInstance().loginPlayerBegin(vo.getA());
    }
}
