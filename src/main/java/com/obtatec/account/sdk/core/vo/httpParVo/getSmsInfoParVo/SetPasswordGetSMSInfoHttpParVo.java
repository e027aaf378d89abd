package com.obtatec.account.sdk.core.vo.httpParVo.getSmsInfoParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

import java.io.Serializable;

/**
 * Set-password register, step 1: ask where to send the register SMS, for the carrier (MCC+MNC) of the chosen SIM
 * (Authorization: SMS c="carrier"). The server answers 401 with
 * WWW-Authenticate: sn="number", s="session".
 */
public class SetPasswordGetSMSInfoHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = -4352297470128346713L;

    @JsonIgnore
    private String carrier;

    public SetPasswordGetSMSInfoHttpParVo(String carrier) {
        super();
        this.carrier = carrier;
    }

    @JsonIgnore
    public String getCarrier() {
        return carrier;
    }

    @Override
    @JsonIgnore
    protected String getAuthorization() {
        return "SMS c=\"" + carrier + "\"";
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.PREPARE_REGISTER_URL;
    }
}
