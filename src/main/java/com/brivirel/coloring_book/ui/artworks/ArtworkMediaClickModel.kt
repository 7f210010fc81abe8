/*
 * Click model for a social Media item with an optional User; id is the media's mediaId and
 * isLoaded starts false.
 */
package com.brivirel.coloring_book.ui.artworks

import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.User

class ArtworkMediaClickModel(val media: Media, val user: User?) : ArtworkClickModel() {

    override val id: String
        get() = media.mediaId

    override var isLoaded = false

}
