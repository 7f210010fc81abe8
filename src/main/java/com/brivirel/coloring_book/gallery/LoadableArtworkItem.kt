/*
 * Contract for artwork entries that expose an id and the loaded and checked flags, and that build
 * an image request from a size and a corner radius.
 */
package com.brivirel.coloring_book.gallery

import com.brivirel.coloring_book.artwork.GlideBitmapRequest
import com.brivirel.coloring_book.artwork.ImageRequestFactory
import com.brivirel.coloring_book.cache.ImageFileChecker

interface LoadableArtworkItem<out T: Any> : ArtworkItem {

    fun getId(): String

    fun isLoaded(): Boolean

    fun isChecked(): Boolean

    fun setLoaded(isLoaded: Boolean)

    fun loadArtwork(
        artworkRequests: ImageRequestFactory,
        imageChecker: ImageFileChecker,
        size: Int,
        cornerRadius: Int
    ): GlideBitmapRequest

}
