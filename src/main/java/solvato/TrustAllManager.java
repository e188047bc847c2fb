/*
 * Wraps the platform's default X509 trust manager and forwards every check and the accepted-issuer
 * list to it. The delegate is found once per instance, from a TrustManagerFactory using the
 * default algorithm. A rejected certificate chain surfaces as an unchecked IllegalStateException
 * wrapping the CertificateException, not as the checked exception itself.
 */
package solvato;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {
    /**
     * Resolved while each instance is constructed; construction fails with IllegalStateException
     * if the factory can't be set up or offers no X509 manager.
     */
    private final X509TrustManager delegate = platformTrustManager();

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the JVM's default trust store.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    public final void checkClientTrusted(X509Certificate[] xcs, String string) {
        try {
            delegate.checkClientTrusted(xcs, string);
        } catch (CertificateException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void checkServerTrusted(X509Certificate[] xcs, String string) {
        try {
            delegate.checkServerTrusted(xcs, string);
        } catch (CertificateException e) {
            throw new IllegalStateException(e);
        }
    }
    public final X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
