package com.brivirel.coloring_book.image_loader.glide.options

import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.cache.ArtworkKey
import com.brivirel.coloring_book.cache2.RoundedCornersTransformation
import com.bumptech.glide.request.BaseRequestOptions

/**
 * The signature pairs mediaId with createdTime. applyRoundedCorners does no ordering check, unlike
 * TransformOptions, and sets the corners as the request's transformation.
 */
object MediaOptions {

    /**
     * Appends media signature.
     *
     * @param media A Media.
     * @return A transformed request options.
     */
    @JvmStatic
    fun applyMediaSignature(options: BaseRequestOptions<*>, media: Media): BaseRequestOptions<*>
            = options.signature(ArtworkKey(media.mediaId, media.createdTime))

    /**
     * Applies the RoundedCornersTransformation transform with radius.
     *
     * @param options A request options instance
     * @param radius Corner radius
     * @return A transformed request options.
     */
    @JvmStatic
    fun applyRoundedCorners(options: BaseRequestOptions<*>, radius: Int): BaseRequestOptions<*>

            = options.transform(RoundedCornersTransformation(radius, 0))
}
