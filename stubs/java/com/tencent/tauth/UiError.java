// Stand-in for the Tencent QQ open SDK (com.tencent.tauth) of the version this app was written against (its
// IUiListener takes a JSONObject), which is not published in any artifact repository. It never pretends a
// login: login answers cancel, asynchronously on the main looper, and no session is ever valid.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
    }
}
