package com.brivirel.coloring_book.artwork

import com.brivirel.coloring_book.cache2.BitmapDecoder
import com.brivirel.coloring_book.storage.PageStorage
import e.f.a.m_2

/**
 * Holds the storage and decoder shared by every factory it creates, so callers supply only
 * glideRequests.
 */
class ImageRequestFactory2(
        private val imageFiles: PageStorage,
        private val transformationUtils: BitmapDecoder
) {

    fun createArtworkRequests(glideRequests: m_2): ImageRequestFactory
            = ImageRequestFactory(glideRequests, imageFiles, transformationUtils)

    fun createCanvasRequests(glideRequests: m_2): ColorizerRequests
            = ColorizerRequests(glideRequests, imageFiles)

    /**
     * Each call builds a new ImageRequestFactory; nothing is reused between calls.
     */
    fun createArtworkBitmapLoader(glideRequests: m_2): ArtworkBitmapLoader {
        val artworkRequests = createArtworkRequests(glideRequests)
        return ArtworkBitmapLoader(artworkRequests)
    }
}
