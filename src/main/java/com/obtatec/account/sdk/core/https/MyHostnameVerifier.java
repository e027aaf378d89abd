package com.obtatec.account.sdk.core.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HttpRequest installs this as the default verifier. It delegates to the platform verifier that was
 * the default before it (captured when this class is first loaded), so host names are still checked
 * against the certificate.
 */
public class MyHostnameVerifier implements HostnameVerifier {

    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection
            .getDefaultHostnameVerifier();

    public MyHostnameVerifier() {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (PLATFORM_VERIFIER == null || PLATFORM_VERIFIER instanceof MyHostnameVerifier) {
            return false;
        }
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
