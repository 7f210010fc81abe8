/*
 * Holds the page storage and bitmap decoder once and pairs them with a caller's RequestManager to
 * build the artwork and canvas request factories and an ArtworkBitmapLoader.
 */
package com.brivirel.coloring_book.artwork

import com.brivirel.coloring_book.cache2.BitmapDecoder
import com.brivirel.coloring_book.storage.PageStorage
import com.bumptech.glide.RequestManager

class ImageRequestFactory2(
        private val imageFiles: PageStorage,
        private val bitmapDecoder: BitmapDecoder
) {

    fun createArtworkRequests(glideRequests: RequestManager): ImageRequestFactory
            = ImageRequestFactory(glideRequests, imageFiles, bitmapDecoder)

    fun createCanvasRequests(glideRequests: RequestManager): ColorizerRequests
            = ColorizerRequests(glideRequests, imageFiles)

    /**
     * Each call builds a fresh ImageRequestFactory for the loader; nothing is kept between calls.
     */
    fun createArtworkBitmapLoader(glideRequests: RequestManager): ArtworkBitmapLoader {
        val artworkRequests = createArtworkRequests(glideRequests)
        return ArtworkBitmapLoader(artworkRequests)
    }
}
