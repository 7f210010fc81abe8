/*
 * Wraps a social Media and its optional User as a gallery entry that builds its own image request.
 * Unlike the Image-based entry, loadArtwork never consults the file checker. It marks the entry
 * checked unconditionally and builds a square media request that uses the same drawable as both
 * placeholder and error image. The loaded flag changes only through setLoaded.
 */
package com.brivirel.coloring_book.gallery

import android.os.Build
import com.brivirel.coloring_book.artwork.GlideBitmapRequest
import com.brivirel.coloring_book.artwork.ImageRequestFactory
import com.brivirel.coloring_book.cache.ImageFileChecker
import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.mandala.coloring.book.R
import java.util.concurrent.atomic.AtomicBoolean

data class MediaGalleryItem(
    private val media: Media,
    private val user: User?
) : LoadableArtworkItem<Media> {

    /**
     * These flags are not constructor properties, so equality and copy depend only on media and
     * user, and copies start with both flags false.
     */
    private val isLoaded = AtomicBoolean(false)

    private val isChecked = AtomicBoolean(false)

    override fun setLoaded(isLoaded: Boolean) {
        this.isLoaded.set(isLoaded)
    }

    fun getMedia(): Media {
        return media
    }

    fun getUser(): User? {
        return user
    }

    override fun getId(): String {
        return getMedia().mediaId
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
        // This is set before the request is built or run, so isChecked reports true as soon as
        // loadArtwork has been called, whatever the request's outcome.
        isChecked.set(true)
        return artworkRequests.buildMediaRequest(getMedia())
                .placeholder(R.drawable.gr_no_image)
                .error(R.drawable.gr_no_image)
                .override(size, size)
                .apply {
                    // Rounded corners are added to the request only below Android 5.0
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        withRoundedCorners(cornerRadius)
                    }
                }
    }

    override fun toString(): String {
        return "ArtworkMediaModel(rawItem=${getMedia()}, rawItem2=$user)"
    }
}
