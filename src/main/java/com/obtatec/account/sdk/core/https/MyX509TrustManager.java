package com.obtatec.account.sdk.core.https;

import com.obtatec.account.sdk.utils.LogUtil;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks the server chain with the platform's default trust store and remembers whether that check
 * passed. HttpRequest retries a failed handshake once, and only when the certificate itself was
 * found good (the failure came from something else).
 */
public class MyX509TrustManager implements X509TrustManager {

    private static final String TAG = "MyX509TrustManager";

    private final X509TrustManager mDefaultTrustManager;

    /**
     * Whether the certificate of the previous attempt was already checked ok (this one is a retry).
     */
    private final boolean mCheckedBefore;

    private volatile boolean mCheckCertOk = false;

    public MyX509TrustManager(boolean checkedBefore) {
        mCheckedBefore = checkedBefore;
        mDefaultTrustManager = getDefaultTrustManager();
    }

    private static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (mDefaultTrustManager == null) {
            throw new CertificateException("no default trust manager");
        }
        mDefaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (mDefaultTrustManager == null) {
            throw new CertificateException("no default trust manager");
        }
        mDefaultTrustManager.checkServerTrusted(chain, authType);
        mCheckCertOk = true;
        LogUtil.i(TAG, "server certificate ok, retry=" + mCheckedBefore);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mDefaultTrustManager == null ? new X509Certificate[0] : mDefaultTrustManager
                .getAcceptedIssuers();
    }

    public boolean isCheckCertOk() {
        return mCheckCertOk;
    }
}
