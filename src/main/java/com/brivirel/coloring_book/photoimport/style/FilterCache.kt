/*
 * Keeps filtered bitmaps in memory in a list with at most one entry per filter id. The total size
 * is bounded by the summed allocationByteCount against a 33 or 66 MiB limit chosen by
 * isSmallMemory. saveImage inserts or replaces entries and evicts the oldest when the cache is
 * over the limit, and getCachedImage looks entries up. The cache registers itself for memory
 * callbacks at construction and evicts or releases entries on trim and low-memory events. Evicted
 * and released bitmaps are recycled, so a caller must not draw a bitmap it received after that.
 */
package com.brivirel.coloring_book.photoimport.style

import android.content.ComponentCallbacks
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import timber.log.Timber
import java.io.IOException
import java.util.LinkedList

/**
 * Caches filtered images, keyed by filter id.
 */
internal class FilterCache(context: Context, isSmallMemory: Boolean) : ComponentCallbacks, ComponentCallbacks2 {
    /**
     * Entries are kept in insertion order. saveImage removes an existing entry before adding a new
     * one, which keeps ids unique.
     */
    private val model: LinkedList<CacheModel> by lazy { LinkedList<CacheModel>() }
    private val mSmallMemory: Boolean


    /**
     * Fullness is checked before the new image is added, so the cache can overshoot by one image.
     * With a 33 MiB limit, a 30 MiB cache and a 10 MiB image, the cache is not full and grows to
     * 40 MiB. The next save then evicts it to below 16.5 MiB first.
     */
    @Throws(IOException::class)
    fun saveImage(filterId: Int, image: Bitmap) {
        if (!containsFilter(filterId)) {
            if (isCacheFull()) {
                Timber.d("Cache is full")
                evictOldest()
                model.add(
                        CacheModel(filterId, image, System.currentTimeMillis())
                )
                Timber.d("Saved image after clearing cache with filter %s", filterId)
            } else {
                model.add(
                        CacheModel(filterId, image, System.currentTimeMillis())
                )
                Timber.d("Saved image with filter %s", filterId)
            }
        } else {
            Timber.d("Image already cached %s", filterId)
            // The old entry is dropped without recycling its bitmap. The new entry gets the
            // current time, so it now counts as the newest.
            removeFromCache(filterId)
            model.add(
                    CacheModel(filterId, image, System.currentTimeMillis())
            )
            Timber.d("Image replaced %s", filterId)
        }
        // Reading the property only logs the current total.
        cacheSize
    }

    @Throws(IOException::class)
    private fun removeFromCache(filterId: Int) {
        val cacheModel = findEntry(filterId)
        model.remove(cacheModel)
    }

    @Throws(IOException::class)
    private fun findEntry(filterId: Int): CacheModel {
        // Throws IOException for an unknown id. saveImage reaches this only after containsFilter
        // has returned true.
        if (!containsFilter(filterId)) throw IOException()
        Timber.d("Get image with filter %s", filterId)
        return model.first { it.id == filterId }
    }

    private fun containsFilter(filterId: Int): Boolean {
        for (entry in model) {
            if (filterId == entry.id) {
                return true
            }
        }
        return false
    }


    /**
     * Recomputed on every read by summing allocationByteCount over all entries.
     */
    private val cacheSize: Int
        get() {
            var size = 0
            for (cacheModel in model){
                size+= cacheModel.image.allocationByteCount
            }
            Timber.d("Cache size = %s MB", size/1048576f)
            return size
        }

    private val maxCacheSize: Float
        get() {
            return if (mSmallMemory) {
                MB_35
            } else {
                MB_70
            }
        }

    private fun isCacheFull(): Boolean {
        // Strictly greater: a cache exactly at the limit is not full.
        return cacheSize > maxCacheSize
    }

    private fun evictOldest() {
        // Iterates a sorted copy, so removing from model does not disturb the loop. It goes oldest
        // timestamp first and stops once the total drops below half the limit. If it never does,
        // every entry is removed.
        for (cacheModel in model.sortedWith(TimestampComparator)) {
            cacheModel.image.recycle()
            model.remove(cacheModel)
            Timber.d("Remove from cache %s", cacheModel.id)
            val currentSize = cacheSize
            // With the 66 MiB limit, eviction stops as soon as the total is under 33 MiB.
            if (currentSize < (maxCacheSize / 2)) {
                Timber.d("Size: %s/%s MB",currentSize/ 1048576f,maxCacheSize/ 1048576f)
                break;
            }
        }
    }

    /**
     * Returns (true, the cached Bitmap itself) or (false, null). The bitmap is the same instance
     * that eviction may later recycle.
     */
    fun getCachedImage(filterId: Int): Pair<Boolean, Bitmap?> {
        if (containsFilter(filterId)) {
            Timber.d("Get image with filter %s", filterId)
            return Pair(true, model.first { it.id == filterId }.image)
        } else {
            return Pair(false, null)
        }
    }

    fun clear() {
        releaseAll()
    }

    // ComponentCallbacks2
    override fun onTrimMemory(level: Int) {
        // TRIM_MEMORY_COMPLETE drops everything. Moderate levels evict down to half the limit, and
        // running-low or critical levels drop everything.
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                Timber.d("Trim Memory complete")
                releaseAll()
            }
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND, ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN, ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE, ComponentCallbacks2.TRIM_MEMORY_MODERATE -> {
                Timber.d("Trim Memory. Clear cache")
                evictOldest()
            }
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> {
                Timber.d("Trim Memory. Clear all Cache")
                releaseAll()
            }
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Do nothing
    }

    override fun onLowMemory() {
        Timber.d("Low Memory. Clear all cache")
        releaseAll()
    }

    /**
     * Every bitmap is recycled before the list is emptied, so the final log always reports 0 MB.
     */
    private fun releaseAll(){
        for (cacheModel in model){
            cacheModel.image.recycle()
        }
        model.clear()

        Timber.d("FilterCache cleared. Cache size = %s MB", cacheSize/ 1048576f)
    }

    /**
     * timestamp is the wall-clock time in milliseconds at which the entry was saved. evictOldest
     * orders entries by it.
     */
    data class CacheModel(val id: Int, val image: Bitmap, val timestamp: Long)

    private object TimestampComparator : Comparator<CacheModel> {
        override fun compare(a: CacheModel, b: CacheModel): Int {
            return compareValues(a.timestamp, b.timestamp)
        }
    }

    companion object {
        /**
         * 33 MiB is 34,603,008 bytes, and the 66 MiB value below is 69,206,016 bytes.
         */
        internal const val MB_35 = 33f * 1024f * 1024f
        internal const val MB_70 = 66f * 1024f * 1024f
    }

    init {
        mSmallMemory = isSmallMemory
        context.registerComponentCallbacks(this)
    }

}
