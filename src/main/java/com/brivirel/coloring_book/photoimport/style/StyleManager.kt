package com.brivirel.coloring_book.photoimport.style

import android.content.Context
import android.graphics.Bitmap
import common.ValuePair
import java.io.IOException

/**
 * The styled pictures of the import in progress, by filter id: the style screen stores each
 * result that a filter reads back and shows it again from here instead of filtering anew.
 */
class StyleManager(context: Context, isSmallMemory: Boolean) {

    private val cache = FilterCache(context, isSmallMemory)

    @Synchronized
    fun loadFilter(filterId: Int): Pair<Boolean, Bitmap?> = cache.getCachedImage(filterId)

    @Synchronized
    fun getCachedStyle(filterId: Int): ValuePair<Boolean, Bitmap?> {
        val cached = cache.getCachedImage(filterId)
        return ValuePair(cached.first, cached.second)
    }

    @Synchronized
    @Throws(IOException::class)
    fun applyBitmapAsync(filterId: Int, bitmap: Bitmap) = cache.saveImage(filterId, bitmap)

    @Synchronized
    fun clear() = cache.clear()
}
