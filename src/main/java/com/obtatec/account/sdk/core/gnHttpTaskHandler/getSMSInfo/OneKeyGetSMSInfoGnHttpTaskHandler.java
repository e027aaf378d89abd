/*
 * One-key registration variant that, after a successful send, starts a follow-up request for the
 * registration result and publishes the raw responseMap.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.getSMSInfo;

import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.emun.RegisteType;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.getRegisterResult.GetOneKeyRegisterResultIgnoreSessionGnHttpTaskHandler;
import com.obtatec.account.sdk.core.vo.httpParVo.GetOneKeyRegisterResultHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.getSmsInfoParVo.OneKeyGetSMSInfoHttpParVo;

public class OneKeyGetSMSInfoGnHttpTaskHandler extends BaseGetSMSInfoGnHttpTaskHandler {

    private static final String TAG = "GetSMSInfoGnHttpTaskHandler";

    OneKeyGetSMSInfoHttpParVo vo;

    public OneKeyGetSMSInfoGnHttpTaskHandler(HttpTaskCommand commondVo) {
        super(commondVo);
        // The command's parameter object must be a OneKeyGetSMSInfoHttpParVo, or this cast throws.
        vo = (OneKeyGetSMSInfoHttpParVo) httpParVo;
    }

    /**
     * 发送成功后再去查询注册结果
     *
     * @param session
     */
    @Override
    protected void getRegisterResult(String session) {
        // The query uses the session and a false flag, takes its host setting from vo, and runs
        // under command ID 22 inside the success callback, before the base class sets
        // resultString.
        GetOneKeyRegisterResultHttpParVo getOneKeyRegisterResultHttpParVo = new GetOneKeyRegisterResultHttpParVo(
                session, false);
        getOneKeyRegisterResultHttpParVo.setHost(vo.isHost());
        new GetOneKeyRegisterResultIgnoreSessionGnHttpTaskHandler(new HttpTaskCommand(commondVo
                .getHttpTaskCommondAssistInfo().setCommondID(22),
                getOneKeyRegisterResultHttpParVo)).excute();
    }

    @Override
    protected void setResult() {
        setResult(responseMap);
    }

    @Override
    protected RegisteType getRegisteType() {
        return RegisteType.ONE_KEY_REGISTE;
    }
}
