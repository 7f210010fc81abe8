/*
 * Encrypts text to raw AES bytes and decrypts such bytes back to text, using the UTF-8 bytes of a
 * key string as the AES key. Each call builds its own key spec and cipher with the same
 * transformation, so bytes from encrypt only decrypt with the same key string.
 */
package com.brivirel.android.transaction.manager.common

import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

object AesCrypto {

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encrypt(text: String, key: String): ByteArray {
        // The key's UTF-8 byte count must be 16, 24 or 32, or init throws InvalidKeyException; a
        // 16-character ASCII key gives AES-128.
        val keyBytes = key.toByteArray(Charset.forName("UTF-8"))
        val skeyspec = SecretKeySpec(keyBytes, "AES")

        val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
        cipher.init(Cipher.ENCRYPT_MODE, skeyspec)
        val textBytes = text.toByteArray(Charset.forName("UTF-8"))
        // Output is padded to a multiple of 16 bytes: a 5-byte text gives 16 bytes and a 16-byte
        // text gives 32.
        return cipher.doFinal(textBytes)
    }

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decrypt(textBytes: ByteArray, key: String): String {
        val keyBytes = key.toByteArray(Charset.forName("UTF-8"))
        val skeyspec = SecretKeySpec(keyBytes, "AES")

        val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
        cipher.init(Cipher.DECRYPT_MODE, skeyspec)
        // A key other than the encrypting one can raise BadPaddingException, and input whose
        // length isn't a multiple of 16 raises IllegalBlockSizeException.
        val decryptedBytes = cipher.doFinal(textBytes)
        return String(decryptedBytes, Charset.forName("UTF-8"))
    }
}
