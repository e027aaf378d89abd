/*
 * Handles the result of a game player's login identified by the request's tn and pt. Status is
 * reset only for host accounts. The account is saved under the u returned by the server, the raw
 * response under the request's u, and player info parsed from the body under the request's a. The
 * current account is always set to GIONEE here, and the broadcast goes out only for host logins.
 * Any failure ends in an unknown-error entry in mBundle.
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
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.GSPLoginHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import org.json.JSONObject;

public class GSPLoginGnHttpTaskHandler extends GnHttpTaskBaseHandler {
    private static final String TAG = "LoginGnHttpTaskHandler";
    
    public GSPLoginGnHttpTaskHandler(HttpTaskCommand commondVo) {
        super(commondVo);
    }

    @Override
    public void handleResponseSuccess() throws Throwable {
        super.handleResponseSuccess();
        try {
            GSPLoginHttpParVo vo = (GSPLoginHttpParVo) httpParVo;
            // 当前登录的是游戏自然账号时初始化状态，其他情况不需要初始化状态
            if (httpParVo.isHost()) {
            	CommonUtils.initStatus();
            }
            JSONObject resJson = new JSONObject(mResponseContent);
            // getString throws when the response has no u; the catch then records an unknown error
            // and setResult(SUCESS) is not reached.
            CommonUtils.saveAccount(httpParVo.isHost(), resJson.getString("u"), vo.getTn(), vo.getPt());
            // This uses the request's u, not the u just read from the response, so the two saves
            // are keyed differently when the server returns another u.
            ResponseUtil.saveResponseInfo(httpParVo.isHost(), commondVo.getHttpParVo().getU(), mResponseContent,
                    ResponseSourceTpye.GIONEE);
            // A body that JackonUtil cannot map to ResponseLoginVo throws here and is caught
            // below, so nothing after this line runs.
            ResponseLoginVo responseloginvo = JackonUtil.readValue(mResponseContent, ResponseLoginVo.class);
            ResponseUtil.savePlayerInfo(vo.getA(), responseloginvo);
            GNAccountSDKApplication.getInstance().setmCurrentLoginAccount(CurrentLoginAccount.GIONEE);
            ResponseUtil.ajustTime(responseMap);// 校正时间
            ResponseUtil.contentResolverNotifyChange();
            // The welcome text is built from the request's tn, not from the response.
            CommonUtils.putWelcomeStringInfo2BundleWhenLoginSuccess(mBundle,vo.getTn());
            LogUtil.i(TAG, "LOGIN SUCCESS");
            CommonUtils.saveLoginExInfo(GNAccountSDKApplication.getSp());
            AccountUtil.addAmigoAccount();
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
    public int getSuccessCode() {
        return 110;
    }

    @Override
    public int getFailCode() {
        return 10;
    }

    @Override
    protected void onResponsenNotSuccess(int responseCode) {
        super.onResponsenNotSuccess(responseCode);
        GSPLoginHttpParVo vo = (GSPLoginHttpParVo) httpParVo;
        StatisticsManager.getInstance().loginPlayerBegin(vo.getA());
    }
}
