/*
 * Asks the server to send the SMS code of a mobile-bind session again; the body holds only the
 * session s plus the sdid and ver the base constructor fills.
 */
package com.obtatec.account.sdk.core.vo.httpParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Bind a mobile number: send the SMS code of the session again.
 */
public class BindMobileNoRefreshHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = -6110925473001553630L;

    private String s;

    public BindMobileNoRefreshHttpParVo(String session) {
        super();
        this.s = session;
    }

    public String getS() {
        return s;
    }

    /**
     * The URL is fixed, so the session is the only input that varies.
     */
    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.BIND_MOBILE_REFRESH_URL;
    }
}
