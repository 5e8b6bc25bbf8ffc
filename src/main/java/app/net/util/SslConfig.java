/*
 * Builds one TLS SSLContext at class load that trusts only the SslUtils trust manager, and shares
 * it together with that manager and the verifier.
 */
package app.net.util;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.util.SslUtils;

/**
 * The TLS settings the HTTP clients share: the platform trust store and host-name check of SslUtils.
 */
public final class SslConfig {
    public static final X509TrustManager trustManager = SslUtils.createTrustManager();
    public static final HostnameVerifier hostnameVerifier = SslUtils.createHostnameVerifier();
    /**
     * This must follow trustManager, because static fields initialize in text order and above it
     * createContext would see null.
     */
    public static final SSLContext sslContext = createContext();

    private static SSLContext createContext() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            return context;
        } catch (Exception e) {
            // A failure here surfaces as ExceptionInInitializerError on the first use of
            // SslConfig.
            throw new RuntimeException(e);
        }
    }
}
