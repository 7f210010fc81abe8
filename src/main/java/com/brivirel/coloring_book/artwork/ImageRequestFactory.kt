/*
 * Builds Glide bitmap requests for catalog images and media items, with full disk caching and a
 * signature taken from each item; clearView makes Glide drop whatever request a view currently
 * holds.
 */
package com.brivirel.coloring_book.artwork

import android.view.View
import com.bumptech.glide.RequestManager
import com.brivirel.coloring_book.cache2.BitmapDecoder
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.storage.PageStorage
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ImageRequestFactory(
    private val glideRequests: RequestManager,
    private val imageFiles: PageStorage,
    private val bitmapDecoder: BitmapDecoder
) {

    fun clearView(view: View) {
        glideRequests.clear(view)
    }

    fun buildImageRequest(image: Image, fit: Boolean): GlideBitmapRequest {
        val request = GlideBitmapRequest(glideRequests.asBitmap())
            .load(image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .withImageSignature(image)
        // When fit is true, fit-centering is added before the preview, which is built with
        // applyThumbnail set to false.
        return (if (fit) request.withFitCenter() else request)
            .withPreview(
                image,
                applyThumbnail = false,
                bitmapDecoder = bitmapDecoder,
                imageFiles = imageFiles
            )
            .clone()
    }

    /**
     * Unlike buildImageRequest, this adds no fit-center, preview or clone step.
     */
    fun buildMediaRequest(media: Media): GlideBitmapRequest {
        return GlideBitmapRequest(glideRequests.asBitmap())
            .load(media)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .withMediaSignature(media)
    }

}
