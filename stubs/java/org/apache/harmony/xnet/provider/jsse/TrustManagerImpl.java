// Stand-in for org.apache.harmony.xnet.provider.jsse.TrustManagerImpl, the trust manager of Android's old
// Harmony JSSE provider (gone from current Android). It trusts what the given KeyStore trusts, through the
// platform's default TrustManagerFactory.
package org.apache.harmony.xnet.provider.jsse;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManagerImpl implements X509TrustManager {

    private final X509TrustManager mDelegate;

    public TrustManagerImpl(KeyStore keyStore) {
        X509TrustManager delegate = null;
        // If no trust manager can be built for the key store, this constructor throws
        // IllegalStateException. Harmony's own TrustManagerImpl instead keeps the exception and
        // throws it as a CertificateException from the check methods.
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    delegate = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
        if (delegate == null) {
            throw new IllegalStateException("no X509TrustManager for the key store");
        }
        mDelegate = delegate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mDelegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mDelegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mDelegate.getAcceptedIssuers();
    }
}
