/*
 * Converts request and response payloads between plain JSON text and the wire format the server
 * expects. With encryption on, both directions go through AesCrypto with Base64; with it off,
 * outgoing data is still Base64-encoded, but incoming data is returned unchanged.
 */
package com.brivirel.android.transaction.manager.verify

import android.util.Base64
import com.brivirel.android.transaction.manager.common.AesCrypto

object VerificationCrypto {

    /**
     * Base64.DEFAULT accepts the line breaks that encodeToString inserts with the same flag.
     */
    fun decodeAndDecrypt(data: String, secretKey: String, isServerEncryptionEnabled: Boolean): String {
        val modifiedData = if (isServerEncryptionEnabled) {
            val rawData = Base64.decode(data.toByteArray(), Base64.DEFAULT)
            AesCrypto.decrypt(rawData, secretKey)
        } else {
            data
        }

        return modifiedData
    }

    fun encodeAndEncrypt(data: String, secretKey: String, isServerEncryptionEnabled: Boolean): String {
        val rawData = if (isServerEncryptionEnabled) {
            AesCrypto.encrypt(data, secretKey)
        } else {
            data.toByteArray()
        }

        // DEFAULT wraps output into lines; the form encoding in ServerVerifier escapes them.
        return Base64.encodeToString(rawData, Base64.DEFAULT)
    }
}
