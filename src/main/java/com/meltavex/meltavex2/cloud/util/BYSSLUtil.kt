/*
 * Sets up TLS for both HttpsURLConnection and OkHttp. In release mode both use NoSSLv3Factory,
 * with OkHttp given the platform default trust manager. Otherwise a shared TLS SSLContext is
 * initialized with a trust manager that forwards each check to the platform default. That context
 * becomes the HttpsURLConnection default and is handed to OkHttp.
 */
package com.meltavex.meltavex2.cloud.util

import com.meltavex.meltavex2.MeltaVex2
import okhttp3.OkHttpClient
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Arrays
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object BYSSLUtil {
    /**
     * Each method call builds a fresh platform trust manager through getDefaultTrustManager
     * instead of caching one.
     */
    private val defaultTrustManagers: Array<X509TrustManager> = arrayOf<X509TrustManager>(object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>,
                                        authType: String) {
            getDefaultTrustManager().checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(chain: Array<X509Certificate>,
                                        authType: String) {
            getDefaultTrustManager().checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return getDefaultTrustManager().acceptedIssuers
        }
    })

    /**
     * Shared by both configure methods and re-initialized every time useDefaultSSLValidation runs.
     */
    private val sslContext: SSLContext = SSLContext.getInstance("TLS")

    private fun getDefaultTrustManager(): X509TrustManager {
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the system's default trust store.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // Throws IllegalStateException unless there is exactly one trust manager and it is an
            // X509TrustManager.
            check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) { "Unexpected default trust managers:" + Arrays.toString(trustManagers) }
            return trustManagers[0] as X509TrustManager
        } catch (e: GeneralSecurityException) {
            // The security exception is rethrown as an AssertionError without keeping the original
            // cause.
            throw AssertionError()
        }
    }

    @JvmStatic
    fun configureSSL() {
        if (MeltaVex2.RELEASE_MODE) {
            HttpsURLConnection.setDefaultSSLSocketFactory(NoSSLv3Factory())
        } else {
            useDefaultSSLValidation()
        }
    }

    fun configureBYSSL(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        if (MeltaVex2.RELEASE_MODE) {
            builder.sslSocketFactory(NoSSLv3Factory(), getDefaultTrustManager())
        } else {
            useDefaultSSLValidation()
            // Relies on the line above having initialized sslContext before its socket factory is
            // read.
            builder.sslSocketFactory(sslContext.socketFactory, defaultTrustManagers[0])
        }

        return builder
    }

    private fun useDefaultSSLValidation() {
        try {
            sslContext.init(null, defaultTrustManagers, SecureRandom())
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
