/*
 * Supplies connection specs for an OkHttp client and builds a new list on every read of the
 * property. Newer devices get MODERN_TLS plus CLEARTEXT. Devices at API 19 or lower get a single
 * spec based on COMPATIBLE_TLS, limited to TLS 1.2, 1.1 and 1.0 and an explicit cipher suite list.
 */
package com.brivirel.android.network

import android.os.Build

import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.TlsVersion

internal object TlsConnectionSpecs {

    val TlsConnectionSpecs: List<ConnectionSpec>
        get() {
            var newConnectionSpecs: List<ConnectionSpec> = listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)
            // The comparison is inclusive, so API 19 itself takes this branch.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // The suites are listed as ECDHE AEAD first, then ECDHE CBC, then plain RSA,
                // ending with 3DES.
                val modernTls = ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                    .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA
                    )
                    .build()

                // This replaces the default list entirely, so CLEARTEXT is not among the specs on
                // these devices.
                newConnectionSpecs = listOf(modernTls)
            }
            return newConnectionSpecs
        }
}
