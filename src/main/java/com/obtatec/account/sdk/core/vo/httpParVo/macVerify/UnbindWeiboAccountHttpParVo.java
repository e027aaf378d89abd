/*
 * Removes a Weibo binding. Its only body field is sid, holding the Weibo uid that was given at
 * bind time. The request is signed with the logged-in account's stored id and pass key.
 */
package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * Unbind the Weibo account sid from the logged-in account.
 */
public class UnbindWeiboAccountHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {

    private static final long serialVersionUID = 1681007041678928126L;

    private String sid;

    /**
     * The uid is stored as sid, the field name the bind request uses.
     */
    public UnbindWeiboAccountHttpParVo(String weiboUid) {
        super();
        this.sid = weiboUid;
    }

    public String getSid() {
        return sid;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.UNBIND_WEIBO_URL;
    }
}
