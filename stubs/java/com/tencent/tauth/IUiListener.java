// Stand-in for the Tencent QQ open SDK (com.tencent.tauth) of the version this app was written against (its
// IUiListener takes a JSONObject), which is not published in any artifact repository. It never pretends a
// login: login answers cancel, asynchronously on the main looper, and no session is ever valid.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
    void onComplete(JSONObject values);

    void onError(UiError error);

    void onCancel();
}
