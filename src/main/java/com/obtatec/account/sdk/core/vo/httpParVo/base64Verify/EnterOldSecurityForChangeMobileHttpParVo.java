package com.obtatec.account.sdk.core.vo.httpParVo.base64Verify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

/**
 * Change the mobile number, step 1: confirm the password of the current number
 * (Basic tn:SHA1HEX(pt)), as the security setting does; the answer holds the session s.
 */
public class EnterOldSecurityForChangeMobileHttpParVo extends EnterSecuritySettingHttpParVo {

    private static final long serialVersionUID = 4418916652239064218L;

    public EnterOldSecurityForChangeMobileHttpParVo(String vid, String vty, String vtx, String password,
            String username) {
        super(vid, vty, vtx, password, username);
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.ENTER_OLD_SECURITY_URL;
    }
}
