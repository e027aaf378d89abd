/*
 * Opens the explicit authorization dialog and, when it completes, copies the returned token,
 * expiry and session values onto this object, reporting success only if the session then checks as
 * valid.
 */
package com.baidu.oauth;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

class BaiduOAuthViaDialogEO extends BaiduOAuthViaDialogGO {

    public BaiduOAuthViaDialogEO(final String baseUrl) {
        super(baseUrl);
    }

    public BaiduOAuthViaDialogEO(final String baseUrl, final String apiKey) {
        super(baseUrl, apiKey);
    }

    /**
     * Returns false without opening anything when listener is null. Otherwise it stores the
     * listener as mAuthDialogListener, requests the dialog and returns true.
     */
    public boolean startDialogExplicitAuth(final Context context, final String[] permissions, final String activityName,
        final BaiduOAuthViaDialog.DialogListener listener) {
        if (listener == null) {
            return false;
        }

        mAuthDialogListener = listener;

        // A missing INTERNET permission is reported to the listener, but the dialog is still
        // opened afterwards.
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            mAuthDialogListener.onException("Application requires permission to access the Internet");
        }

        dialog(context, permissions, activityName, new BaiduOAuthViaDialog.DialogListener() {

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onComplete(final Bundle values) {
                // Cookies are synced and all four values are stored before IsSessionValid decides
                // between onComplete and onException.
                CookieSyncManager.getInstance().sync();
                setAccessToken(values.getString("access_token"));
                setAccessExpiresIn(values
                    .getString("expires_in"));
                setmSessionKey(values.getString("session_key"));
                setmSessionSecret(values.getString("session_secret"));
                if (IsSessionValid()) {
                    listener.onComplete(values);
                } else {
                    listener.onException("access_token not valid");
                }
            }

            @Override
            public void onException(final String e) {
                mAuthDialogListener.onException(e);
            }
        });
        return true;
    }

}
