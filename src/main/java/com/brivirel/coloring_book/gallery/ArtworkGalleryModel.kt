/*
 * Wraps one Image as a gallery entry that builds its own thumbnail request and tracks two flags.
 * loadArtwork stores whether the file checker found files for the image in the checked flag, then
 * builds a square request with a placeholder that carries the image's filter id and vignette. The
 * loaded flag changes only through setLoaded, which callers invoke separately.
 */
package com.brivirel.coloring_book.gallery

import android.os.Build
import com.brivirel.coloring_book.artwork.GlideBitmapRequest
import com.brivirel.coloring_book.artwork.ImageRequestFactory
import com.brivirel.coloring_book.cache.ImageFileChecker
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.mandala.coloring.book.R
import java.util.concurrent.atomic.AtomicBoolean

data class ArtworkGalleryModel(
    private val rawItem: Image
) : LoadableArtworkItem<Image> {

    /**
     * These flags live in the class body, so the generated equals, hashCode and copy use only
     * rawItem, and a copy starts with both flags false.
     */
    private val isLoaded = AtomicBoolean(false)

    private val isChecked = AtomicBoolean(false)

    override fun setLoaded(isLoaded: Boolean) {
        this.isLoaded.set(isLoaded)
    }

    fun getItem(): Image {
        return rawItem
    }

    fun getModifiedAt(): Long {
        return getItem().modifiedTimestamp
    }

    override fun getId(): String {
        return getItem().id
    }

    override fun isLoaded(): Boolean {
        return isLoaded.get()
    }

    override fun isChecked(): Boolean {
        return isChecked.get()
    }

    override fun loadArtwork(
        artworkRequests: ImageRequestFactory,
        imageChecker: ImageFileChecker,
        size: Int,
        cornerRadius: Int
    ): GlideBitmapRequest {
        isChecked.set(imageChecker.hasFilesFor(getItem()))
        // On Android 5.0 and above no corner radius is passed to the request
        val radius = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 0 else cornerRadius

        return artworkRequests.buildImageRequest(getItem(), false)
            .placeholder(R.drawable.gr_no_image)
            .override(size, size)
            .withFilterName(getItem().filterId, getItem().vignette, radius)
    }

}
