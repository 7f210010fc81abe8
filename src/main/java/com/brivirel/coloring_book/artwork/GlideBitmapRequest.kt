/*
 * Gives a Bitmap-typed Glide RequestBuilder whose chained calls keep returning this subclass, so
 * the app's own option helpers can follow Glide's built-in ones in one chain. Overrides forward to
 * the parent and then either cast its result back or return this. The with* methods hand the
 * builder to the helpers in CacheOptions, MediaOptions and TransformOptions and cast their
 * BaseRequestOptions result back. withPreview accepts only a prior FitCenter, and withFilter needs
 * a preview already set; both throw IllegalStateException otherwise.
 */
package com.brivirel.coloring_book.artwork

import android.graphics.Bitmap
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.filter.item.FilterItem
import com.brivirel.coloring_book.image_loader.glide.options.CacheOptions
import com.brivirel.coloring_book.image_loader.glide.options.MediaOptions
import com.brivirel.coloring_book.image_loader.glide.options.TransformOptions
import com.brivirel.coloring_book.cache2.BitmapDecoder
import com.brivirel.coloring_book.storage.PageStorage
import com.brivirel.coloring_book.k.util.FloatComparator
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestListener

/**
 * Passing another builder lets this request start from that builder's settings and model while
 * switching the resource type to Bitmap.
 */
class GlideBitmapRequest(other: RequestBuilder<*>) : RequestBuilder<Bitmap>(Bitmap::class.java, other) {

    /**
     * The cast holds because the parent returns either this builder or a clone of it, and cloning
     * keeps the runtime subclass.
     */
    override fun transform(transformation: Transformation<Bitmap>): GlideBitmapRequest

        = super.transform(transformation) as GlideBitmapRequest

    override fun error(resourceId: Int): GlideBitmapRequest

        = super.error(resourceId) as GlideBitmapRequest

    override fun placeholder(resourceId: Int): GlideBitmapRequest

        = super.placeholder(resourceId) as GlideBitmapRequest

    override fun signature(key: Key): GlideBitmapRequest

        = super.signature(key) as GlideBitmapRequest

    override fun diskCacheStrategy(strategy: DiskCacheStrategy): GlideBitmapRequest

        = super.diskCacheStrategy(strategy) as GlideBitmapRequest

    override fun priority(priority: Priority): GlideBitmapRequest

        = super.priority(priority) as GlideBitmapRequest

    override fun override(width: Int, height: Int): GlideBitmapRequest

        = super.override(width, height) as GlideBitmapRequest

    override fun skipMemoryCache(enabled: Boolean): GlideBitmapRequest

        = super.skipMemoryCache(enabled) as GlideBitmapRequest

    override fun apply(options: BaseRequestOptions<*>): GlideBitmapRequest

        = super.apply(options) as GlideBitmapRequest

    /**
     * Like listener and the load overloads for Any? and String?, this returns the receiver and
     * ignores the value the parent returns.
     */
    override fun transition(options: TransitionOptions<*, in Bitmap>): GlideBitmapRequest {
        super.transition(options)
        return this
    }

    override fun listener(requestListener: RequestListener<Bitmap>?): GlideBitmapRequest {
        super.listener(requestListener)
        return this
    }

    override fun addListener(requestListener: RequestListener<Bitmap>?): GlideBitmapRequest

        = super.addListener(requestListener) as GlideBitmapRequest

    override fun clone(): GlideBitmapRequest

        = super.clone() as GlideBitmapRequest

    override fun load(model: Any?): GlideBitmapRequest {
        super.load(model)
        return this
    }

    override fun load(model: String?): GlideBitmapRequest {
        super.load(model)
        return this
    }

    override fun load(model: Int?): GlideBitmapRequest

        = super.load(model) as GlideBitmapRequest

    /**
     * Call it first: it throws once a non-empty MultiTransformation is set, such as the one
     * withFilter always leaves behind.
     */
    fun withFitCenter(): GlideBitmapRequest

        = TransformOptions.applyFitCenter(this) as GlideBitmapRequest

    /**
     * The key combines the image id and modified timestamp, so a new timestamp gives a different
     * cache entry for the same image.
     */
    fun withImageSignature(image: Image): GlideBitmapRequest

        = TransformOptions.applyImageSignature(this, image) as GlideBitmapRequest

    /**
     * Fails unless nothing or only FitCenter is set; with applyThumbnail true, existing canvas and
     * drawing thumbnails stand in for the full files.
     */
    fun withPreview(
        image: Image, applyThumbnail: Boolean,
        bitmapDecoder: BitmapDecoder, imageFiles: PageStorage
    ): GlideBitmapRequest

        = TransformOptions.applyPreview(
                this, image, applyThumbnail, bitmapDecoder, imageFiles
        ) as GlideBitmapRequest

    /**
     * Keys the cached result on the media id and its created time.
     */
    fun withMediaSignature(media: Media): GlideBitmapRequest

        = MediaOptions.applyMediaSignature(this, media) as GlideBitmapRequest

    /**
     * Sets RoundedCornersTransformation(radius, 0) as the Bitmap transformation; withFilter adds
     * its own rounded corners instead when given a positive radius.
     */
    fun withRoundedCorners(radius: Int): GlideBitmapRequest

        = MediaOptions.applyRoundedCorners(this, radius) as GlideBitmapRequest

    /**
     * The name itself, not a looked-up id, is what filterStrength compares with Convolution3x3.
     */
    fun withFilterName(filterName: String?, strength: Float, radiusInPx: Int): GlideBitmapRequest {
        return TransformOptions.applyFilterByName(
                this, filterName, filterStrength(filterName, strength), radiusInPx
        ) as GlideBitmapRequest
    }

    // The convolution filter gets a default strength when none is given.
    private fun filterStrength(filterId: String?, strength: Float): Float {
        // Example: id Convolution3x3 with strength 0, as ArtworkBitmapLoader passes, returns 0.03,
        // which applyFilter then uses as a positive vignette radius; any other id or a non-zero
        // strength passes through unchanged.
        return if ("Convolution3x3" == filterId && FloatComparator.isEqual(
                        strength, 0F
                )
        ) 0.03F
        else
            strength
    }

    /**
     * Rebuilds the transformation as FitCenter if present, then the preview, filter, vignette and
     * rounded corners, dropping anything else that was set.
     */
    fun withFilter(filter: FilterItem<*>?, strength: Float, radiusInPx: Int): GlideBitmapRequest {
        return TransformOptions.applyFilter(
                this, filter, filterStrength(filter?.id, strength), radiusInPx
        ) as GlideBitmapRequest
    }

    /**
     * Applies cache options. For now - a cache key and disk strategy.
     *
     * @param id          An artwork id.
     * @param timestamp   A timestamp of the artwork state. Used as a key signature.
     * @param cacheStrategy A disk caching strategy.
     * @return A transformed request options.
     */
    fun withCacheKey(
        id: String, timestamp: Long,
        cacheStrategy: DiskCacheStrategy
    ): GlideBitmapRequest

        = CacheOptions.applyCacheKey(this, id, timestamp, cacheStrategy) as GlideBitmapRequest
}
