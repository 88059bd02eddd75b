/*
 * Fetches the platform's default HTTPS hostname verifier on first use and hands that same instance
 * to every later caller. The synchronized getter stops concurrent first calls from racing.
 */
package com.zenredex.connection

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection

class HostnameVerifierManager {
    companion object {
        private var mInstance: HostnameVerifier? = null

        @Synchronized
        fun getInstance(): HostnameVerifier {
            if (mInstance == null) {
                mInstance = HttpsURLConnection.getDefaultHostnameVerifier()
            }
            return mInstance as HostnameVerifier
        }
    }
}
