/*
 * Click model for an Image: its id is the image's id and isLoaded starts false.
 */
package com.brivirel.coloring_book.ui.artworks

import com.brivirel.coloring_book.data.model.content.Image

class ArtworkImageClickModel(private val image: Image) : ArtworkClickModel() {
    override val id: String
        get() = image.id

    override var isLoaded = false
}
