package com.obtatec.account.sdk.core.vo.httpParVo.getSmsInfoParVo;

/**
 * Set-password register, step 1: the same request as the one-key register's (Authorization:
 * SMS c="carrier" of the chosen SIM). The server answers 401 with
 * WWW-Authenticate: sn="number", s="session".
 */
public class SetPasswordGetSMSInfoHttpParVo extends OneKeyGetSMSInfoHttpParVo {

    private static final long serialVersionUID = -4352297470128346713L;

    public SetPasswordGetSMSInfoHttpParVo(String carrier) {
        super(carrier);
    }
}
