/*
 * Implements X509TrustManager for TLS connections, building its delegate lazily on the first
 * server check.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class SystemTrustManager : X509TrustManager {
    // 服务端证书交由系统默认的信任管理器校验
    private val systemTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // Passing a null KeyStore makes the factory load the platform's default trust store.
        factory.init(null as KeyStore?)
        // first() throws NoSuchElementException if the factory yields no X509 trust manager.
        // Because the lazy value stays unset after a throw, the next check retries.
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {

    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
        // The delegate throws CertificateException for a chain it rejects, which aborts the
        // handshake.
        systemTrustManager.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return arrayOf()
    }

}
