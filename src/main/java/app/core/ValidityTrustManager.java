/*
 * X509TrustManager for server certificates that adds a date check on the first certificate before
 * the platform's default check of the whole chain. Any failure of that first check, including an
 * empty or null array, becomes a CertificateException with a fixed message. The system check then
 * decides everything else. A new default trust manager is built on each call.
 */
package app.core;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 自定义证书验证
 */
public final class ValidityTrustManager implements X509TrustManager {

    @Override
    public final void checkServerTrusted(X509Certificate[] cert, final String s) throws CertificateException {
        try {
            cert[0].checkValidity();
        } catch (Exception e) {
            throw new CertificateException("Certificate not valid or trusted.");
        }
        // The chain must also lead to a root trusted by the platform.
        systemTrustManager().checkServerTrusted(cert, s);
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] cert, final String s) {
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509TrustManager.
        throw new CertificateException("Certificate not valid or trusted.");
    }
}
