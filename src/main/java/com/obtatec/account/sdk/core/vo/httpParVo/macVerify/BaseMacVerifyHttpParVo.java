/*
 * Base class for requests signed with an HMAC of the pass key. Subclasses supply getUrl and may
 * append getExtraInfo. getAuthorization reads the URL, the stored time difference, and the id and
 * key resolved by getUserId and getPkForMacVerify. u and pk are marked JsonIgnore, so only a and
 * the subclass fields reach the body.
 */
package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import android.util.Base64;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.io.Serializable;
import java.util.UUID;

/**
 * A request signed with the pass key:
 * Authorization: MAC id="u",ts="ts",nonce="nonce",mac="mac" (+ getExtraInfo()), where
 * ts = epoch seconds + the stored server time difference, nonce = the first 8 characters of a
 * random UUID, and mac = Base64(HMAC-SHA1(pk, "ts\nnonce\nPOST\n<path>\n<host>\n<port>\n\n")).
 * The port is 443 (https, production), 6443 (https, other environments) or 80 (http), as the old
 * Business computes it. u and pk are the given ones, else those of the logged-in account.
 */
public class BaseMacVerifyHttpParVo extends BaseHttpParVo implements Serializable {

    private static final long serialVersionUID = 6207326424711458013L;

    private static final String TAG = "BaseMacVerifyHttpParVo";

    /** appid */
    private String a;

    /**
     * Null means the logged-in account's user id is used instead.
     */
    @JsonIgnore
    private String u;

    @JsonIgnore
    private String pk;

    public BaseMacVerifyHttpParVo() {
        super();
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    @Override
    @JsonIgnore
    public String getU() {
        // Falls back to the id stored in GNAccountSDKApplication, so getUserId below only gets
        // null when neither value is set.
        return u != null ? u : GNAccountSDKApplication.getInstance().getUser_id();
    }

    public void setU(String u) {
        this.u = u;
    }

    @JsonIgnore
    public String getPk() {
        return pk;
    }

    @Override
    public void setPk(String pk) {
        this.pk = pk;
    }

    /**
     * The MAC id.
     */
    @JsonIgnore
    protected String getUserId() {
        String userId = getU();
        return userId != null ? userId : GNAccountSDKApplication.getInstance().getUser_id();
    }

    /**
     * The MAC key.
     */
    @JsonIgnore
    protected String getPkForMacVerify() {
        // A null pk makes the signature use the logged-in account's stored pass key.
        String passKey = getPk();
        return passKey != null ? passKey : GNAccountSDKApplication.getInstance().getPass_key();
    }

    /**
     * Appended to the Authorization value after the mac.
     */
    @JsonIgnore
    protected String getExtraInfo() {
        return "";
    }

    @Override
    @JsonIgnore
    protected String getAuthorization() {
        try {
            String url = getUrl();
            // getFile gives the path together with any query string, and that is what gets signed.
            java.net.URL mURL = new java.net.URL(url);
            String file = mURL.getFile();
            String host = mURL.getHost();
            // The port comes only from the scheme and environment, never from the URL. For
            // example, an https URL outside production gives 6443, and any http URL gives 80.
            int port = 80;
            if (url.startsWith("https")) {
                if (GNAccountSDKApplication.isPRO_ENV()) {
                    port = 443;
                } else {
                    port = 6443;
                }
            }
            long diff = GNAccountSDKApplication.getInstance().getTimeDiff();
            // For example, 1700000000123 ms becomes 1700000000 s, and a diff of 5 gives
            // "1700000005".
            String timestamp = "" + ((System.currentTimeMillis() / 1000) + diff);
            // A UUID string starts with 8 hex digits before its first hyphen, so the nonce is
            // always 8 hex characters.
            String nonce = UUID.randomUUID().toString().substring(0, 8);
            StringBuffer sb = new StringBuffer();
            sb.append(timestamp).append("\n");
            sb.append(nonce).append("\n");
            sb.append("POST").append("\n");
            sb.append(file).append("\n");
            sb.append(host.toLowerCase()).append("\n");
            sb.append(port).append("\n");
            // The empty line makes the signed text end with two newlines, matching the format the
            // server checks.
            sb.append("").append("\n");
            String encryptText = sb.toString();
            byte[] macdata = Utils.hmacSHA1Encrypt(getPkForMacVerify(), encryptText);
            // Flag 0 is Base64.DEFAULT, which adds line breaks. The 20-byte HMAC-SHA1 becomes 28
            // characters, and the newline is removed so the header stays on one line.
            String mac = Base64.encodeToString(macdata, 0).replace("\n", "");
            StringBuffer authorization = new StringBuffer();
            authorization.append("MAC ").append("id=\"").append(getUserId()).append("\",")
                    .append("ts=\"").append(timestamp).append("\",").append("nonce=\"")
                    .append(nonce).append("\",").append("mac=\"").append(mac).append("\"");
            authorization.append(getExtraInfo());
            return authorization.toString();
        } catch (Throwable t) {
            LogUtil.e(TAG, t);
            return null;
        }
    }
}
