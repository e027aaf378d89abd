/*
 * Set-password registration variant that sends the SMS with USER_SETPASSWORD_REGISTE, skips the
 * result query after a successful send, and publishes resultString rather than the parsed header
 * map.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.getSMSInfo;

import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.emun.RegisteType;

public class SetPasswordGetSMSInfoNotQueryRegisterResultGnHttpTaskHandler extends
        BaseGetSMSInfoGnHttpTaskHandler {

    private static final String TAG = "SetPasswordGetSMSInfoNotQueryRegisterResultGnHttpTaskHandler";

    public SetPasswordGetSMSInfoNotQueryRegisterResultGnHttpTaskHandler(
            HttpTaskCommand commondVo) {
        super(commondVo);
    }

    @Override
    protected RegisteType getRegisteType() {
        return RegisteType.USER_SETPASSWORD_REGISTE;
    }

    @Override
    protected void setResult() {
        setResult(resultString);
    }


    @Override
    protected void getRegisterResult(String session) {

    }
}
