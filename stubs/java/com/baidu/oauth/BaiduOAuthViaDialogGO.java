// Stand-in for the Baidu OAuth SDK (com.baidu.oauth), which is not published in any artifact repository; only
// BaiduOAuthUtilityIO and BaiduOAuthViaDialogEO are the project's own files (src/main/java). It never pretends a
// login: no request reaches Baidu (sendHttpRequest answers null), and the authorization dialog answers cancel,
// asynchronously on the main looper.
package com.baidu.oauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

class BaiduOAuthViaDialogGO {

    protected BaiduOAuthViaDialog.DialogListener mAuthDialogListener;

    private final String mBaseUrl;
    private final String mApiKey;
    private String mAccessToken;
    private long mAccessExpiresAt;
    private String mSessionKey;
    private String mSessionSecret;

    public BaiduOAuthViaDialogGO(String baseUrl) {
        this(baseUrl, null);
    }

    public BaiduOAuthViaDialogGO(String baseUrl, String apiKey) {
        mBaseUrl = baseUrl;
        mApiKey = apiKey;
    }

    /** The Baidu authorization page cannot be shown by this stand-in: the listener is told the user cancelled. */
    public void dialog(Context context, String[] permissions, String activityName,
            final BaiduOAuthViaDialog.DialogListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    /** expires_in is in seconds from now; "0" means it does not expire. */
    public void setAccessExpiresIn(String expiresIn) {
        mAccessExpiresAt = -1;
        if (expiresIn != null) {
            try {
                long seconds = Long.parseLong(expiresIn);
                mAccessExpiresAt = seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000;
            } catch (NumberFormatException e) {
                mAccessExpiresAt = -1;
            }
        }
    }

    public void setmSessionKey(String sessionKey) {
        mSessionKey = sessionKey;
    }

    public void setmSessionSecret(String sessionSecret) {
        mSessionSecret = sessionSecret;
    }

    /** A session is valid while it has a token that has not expired. */
    public boolean IsSessionValid() {
        return !TextUtils.isEmpty(mAccessToken)
                && (mAccessExpiresAt == 0 || mAccessExpiresAt > System.currentTimeMillis());
    }
}
