/*
 * Set-password registration variant that, after a successful send, queries the registration result
 * and publishes resultMap, the parsed header pairs plus any fail entry.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.getSMSInfo;

import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.emun.RegisteType;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.getRegisterResult.GetSetPasswordRegistResultIgnoreSessionGnHttpTaskHandler;
import com.obtatec.account.sdk.core.vo.httpParVo.GetSetPasswordRegistResultHttpParVo;

public class setPasswordGetSMSInfoGnHttpTaskHandler extends BaseGetSMSInfoGnHttpTaskHandler {

    private static final String TAG = "GetSMSInfoGnHttpTaskHandler";

    public setPasswordGetSMSInfoGnHttpTaskHandler(HttpTaskCommand commondVo) {
        super(commondVo);
    }

    @Override
    protected RegisteType getRegisteType() {
        return RegisteType.USER_SETPASSWORD_REGISTE;
    }

    /**
     * 发送成功后再去查询设密码注册注册结果
     *
     * @param session
     */
    @Override
    protected void getRegisterResult(String session) {
        // The query carries the assist info's pt value, the session and a false flag, and runs
        // under command ID 65 before the base class builds its session JSON.
        new GetSetPasswordRegistResultIgnoreSessionGnHttpTaskHandler(new HttpTaskCommand(
                commondVo.getHttpTaskCommondAssistInfo().setCommondID(65),
                new GetSetPasswordRegistResultHttpParVo(commondVo.getHttpTaskCommondAssistInfo()
                        .getPt(),session, false))).excute();
    }

    @Override
    protected void setResult() {
        setResult(resultMap);
    }
}
