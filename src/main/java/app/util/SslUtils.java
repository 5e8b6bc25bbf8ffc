/*
 * Builds TLS helpers that leave every certificate and hostname decision to the platform defaults.
 * createSslSocketFactory installs the trust managers from createTrustManagers in an SSLContext;
 * both trust manager variants resolve the system X509TrustManager through getPlatformTrustManager
 * on each check, and the hostname verifier passes each call to HttpsURLConnection's default
 * verifier. Apart from createHostnameVerifier and getPlatformTrustManager, each method asks
 * PatchProxy first and returns its result when supported.
 */
package app.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static HostnameVerifier createHostnameVerifier() {
        final HostnameVerifier verifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The default verifier is fetched on each call, so a later change made with
                // HttpsURLConnection.setDefaultHostnameVerifier applies here as well.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
        return verifier;
    }

    public static SSLSocketFactory createSslSocketFactory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10548, new Class[0], SSLSocketFactory.class);
        if (result.isSupported) {
            return (SSLSocketFactory) result.result;
        }
        try {
            // Any exception from building the trust managers or setting up the context is rethrown
            // as an unchecked RuntimeException wrapping the cause.
            final TrustManager[] trustManagers = createTrustManagers();
            // Install the trust managers that validate against the platform trust store
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // A null key manager array means this context offers no client certificate; a new
            // SecureRandom supplies the handshake randomness.
            sslContext.init(null, trustManagers, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static TrustManager[] createTrustManagers() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10549, new Class[0], TrustManager[].class);
        if (result.isSupported) {
            return (TrustManager[]) result.result;
        }
        return new TrustManager[]{new X509TrustManager() {

            @Override
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                // The platform trust manager is resolved again on every check rather than kept, so
                // each check initialises a TrustManagerFactory.
                getPlatformTrustManager().checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                getPlatformTrustManager().checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Reports no accepted issuers; validation itself still goes through the platform
                // trust store.
                return new X509Certificate[0];
            }
        }};
    }

    /**
     * Same delegation as the element returned by createTrustManagers, handed back as a single
     * X509TrustManager for APIs that take one directly.
     */
    public static X509TrustManager createTrustManager() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10550, new Class[0], X509TrustManager.class);
        if (result.isSupported) {
            return (X509TrustManager) result.result;
        }
        return new X509TrustManager() {

            @Override
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                getPlatformTrustManager().checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                getPlatformTrustManager().checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    // The system's default X509 trust manager, backed by the platform trust store
    private static X509TrustManager getPlatformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore selects the system default trust store.
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager the factory offers; a GeneralSecurityException is
            // wrapped in a CertificateException so it fits the check method signatures.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509 trust manager.
        throw new CertificateException("No default X509TrustManager available");
    }
}
