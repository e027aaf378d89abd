package com.obtatec.account.sdk.core.vo.httpParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Save the security question and answer, in the session handed out by EnterSecuritySetting
 * (Authorization: SESS s="session"), as the old saveSecuritySetting does: body u, qid, st.
 */
public class SaveSecuritySettingHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = -1887254370936512019L;

    @JsonIgnore
    private String s;

    private String u;

    private String qid;

    private String st;

    public SaveSecuritySettingHttpParVo(String session, String u, String qid, String st) {
        super();
        this.s = session;
        this.u = u;
        this.qid = qid;
        this.st = st;
    }

    @JsonIgnore
    public String getS() {
        return s;
    }

    @Override
    @JsonIgnore(false)
    public String getU() {
        return u;
    }

    public String getQid() {
        return qid;
    }

    public String getSt() {
        return st;
    }

    @Override
    @JsonIgnore
    protected String getAuthorization() {
        return "SESS s=\"" + s + "\"";
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.SECURITY_SETTING_URL;
    }
}
