/*
 * Builds a TLS socket factory whose trust decisions come from the platform trust manager, backed
 * by the system CA store. getInstance asks getDefaultTrustManager, which keeps the first
 * X509TrustManager it finds in mTrustManager for later calls. Both methods are synchronized, and
 * security exceptions are swallowed, so failures return null.
 */
package com.zenredex.connection

import java.security.GeneralSecurityException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class SSLSocketFactoryManager {
    private var mInstance: SSLSocketFactory? = null
    private var mTrustManager: X509TrustManager? = null
    @Synchronized
    fun getInstance(): SSLSocketFactory? {
        if (mInstance == null) {
            var factory: SSLSocketFactory? = null
            try {
                val ctx = SSLContext.getInstance("TLS")
                val defaultTrustManager = getDefaultTrustManager()
                // If no X509 manager was found, passing null lets SSLContext use its default trust
                // managers.
                ctx.init(null, if (defaultTrustManager != null) arrayOf<TrustManager>(defaultTrustManager) else null, null)
                factory = ctx.socketFactory
            } catch (ignored: NoSuchAlgorithmException) {
            } catch (ignored: KeyManagementException) {
            }
            return factory
        }
        return mInstance
    }

    @Synchronized
    fun getDefaultTrustManager(): X509TrustManager? {
        if (mTrustManager == null) {
            // Platform trust manager backed by the system CA store
            try {
                val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                factory.init(null as KeyStore?)
                // If the factory yields no X509 manager, mTrustManager stays null and the next
                // call tries again.
                mTrustManager = factory.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
            } catch (ignored: GeneralSecurityException) {
            }
        }
        return mTrustManager
    }
}
