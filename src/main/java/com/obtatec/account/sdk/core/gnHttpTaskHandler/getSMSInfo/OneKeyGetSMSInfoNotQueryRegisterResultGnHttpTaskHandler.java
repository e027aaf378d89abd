/*
 * One-key registration variant that sends the SMS without querying the registration result
 * afterwards and publishes resultString, the JSON session or failure text built by the base class.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.getSMSInfo;

import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.emun.RegisteType;

public class OneKeyGetSMSInfoNotQueryRegisterResultGnHttpTaskHandler extends BaseGetSMSInfoGnHttpTaskHandler {

    private static final String TAG = "GetSMSInfoGnHttpTaskHandler";

    public OneKeyGetSMSInfoNotQueryRegisterResultGnHttpTaskHandler(HttpTaskCommand commondVo) {
        super(commondVo);
    }


    @Override
    protected void getRegisterResult(String session) {

    }

    @Override
    protected void setResult() {
        setResult(resultString);
    }

    @Override
    protected RegisteType getRegisteType() {
        return RegisteType.ONE_KEY_REGISTE;
    }
}
