package com.brivirel.coloring_book.filter.transform

import android.graphics.Bitmap
import com.brivirel.coloring_book.filter.item.FilterItem
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest

/**
 * Applies one fixed FilterItem to each bitmap through FilterProcessor, ignoring the pool and the
 * requested output size. Equality, hashing and the disk cache key all derive from that item.
 */
class FilterTransformation(imageFilter: FilterItem<*>) : ImageTransformation() {
    private val filter: FilterItem<*>

    init {
        this.filter = imageFilter
    }

    override fun transform(imageFilterProcessor: FilterProcessor, pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return imageFilterProcessor.applyFilter(filter, toTransform)
    }

    override fun equals(other: Any?): Boolean {
        // Two instances are equal exactly when their items are equal, which matches hashCode.
        return other is FilterTransformation && filter == other.filter
    }

    override fun hashCode(): Int {
        return filter.hashCode()
    }

    override fun toString(): String {
        return javaClass.simpleName
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Only the item's id enters the digest, so items with the same id share cached results.
        val idBytes = filter.id.toByteArray(Key.CHARSET)
        messageDigest.update(idBytes)
    }


}
