/*
 * Glide cache key whose digest input is the UTF-8 data-class toString of id and modifiedTimestamp,
 * so renaming or adding a property changes every stored key.
 */
package com.brivirel.coloring_book.cache

import com.bumptech.glide.load.Key
import timber.log.Timber
import java.io.UnsupportedEncodingException
import java.security.MessageDigest

internal data class ArtworkKey(val id: String, val modifiedTimestamp: Long) : Key {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        try {
            messageDigest.update(toString().toByteArray(charset("UTF-8")))
        } catch (e: UnsupportedEncodingException) {
            Timber.w(e)
        }
    }

}
