package com.obtatec.account.sdk.core.vo.httpParVo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;

import java.io.Serializable;

/**
 * A new picture code of the type vty (mostly "vtext"): the answer has vda (Base64 image) and vid.
 */
public class RefreshGVCHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = 2504827949462115040L;

    private String vty;

    public RefreshGVCHttpParVo(String vty) {
        super();
        this.vty = vty;
    }

    public String getVty() {
        return vty;
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.REFRESH_GVC_URL;
    }
}
