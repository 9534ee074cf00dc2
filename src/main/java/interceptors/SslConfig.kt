/*
 * Builds a TLS socket factory and its matching trust manager from the platform's trust store; init
 * with a null KeyStore makes the factory load the system certificates.
 */
package interceptors

import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** TLS с доверенными сертификатами платформы. */
class SslConfig {

    private val trustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }
        .trustManagers.filterIsInstance<X509TrustManager>().first()

    fun trustManager(): X509TrustManager = trustManager

    /**
     * Each call creates a new SSLContext, so every factory is separate but all share the one trust
     * manager.
     */
    fun socketFactory(): SSLSocketFactory =
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }.socketFactory
}
