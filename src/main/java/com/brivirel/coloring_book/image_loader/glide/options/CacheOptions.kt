package com.brivirel.coloring_book.image_loader.glide.options

import com.brivirel.coloring_book.cache.ArtworkKey
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.BaseRequestOptions

object CacheOptions {

    /**
     * Applies cache options. For now - a cache key and disk strategy.
     *
     * @param id          An artwork id.
     * @param timestamp   A timestamp of the artwork state. Used as a key signature.
     * @param cacheStrategy A disk caching strategy.
     * @return A transformed request options.
     */
    @JvmStatic
    fun applyCacheKey(
        options: BaseRequestOptions<*>,
        id: String, timestamp: Long,
        cacheStrategy: DiskCacheStrategy
    ): BaseRequestOptions<*>

            = applyDiskCache(options.signature(ArtworkKey(
                    id, timestamp
            )), cacheStrategy)

    /**
     * Decodes at IMMEDIATE priority in ARGB_8888. dontTransform removes every transformation set
     * earlier on these options, so the bitmap is returned untransformed.
     */
    @JvmStatic
    fun applyDiskCache(
        options: BaseRequestOptions<*>,
        cacheStrategy: DiskCacheStrategy
    ): BaseRequestOptions<*>

            = options
            .priority(Priority.IMMEDIATE)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .diskCacheStrategy(cacheStrategy)
            .skipMemoryCache(true)
            .dontAnimate()
            .dontTransform()
}
