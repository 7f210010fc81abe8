/*
 * Writes the constructor's filter id and vignette onto each image it receives, changing that image
 * in place.
 */
package com.brivirel.coloring_book.ui.share_filters

import com.brivirel.coloring_book.data.model.content.Image
import io.reactivex.functions.Consumer

internal class ImageFilterUpdater(private val filterId: String, private val vignette: Float) : Consumer<Image> {
    override fun accept(image: Image) {
        image.filterId = filterId
        image.vignette = vignette
    }
}
