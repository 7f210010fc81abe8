/*
 * Maps any Image to the fixed size given at construction and ignores the image.
 */
package com.brivirel.coloring_book.ui.share_filters

import com.brivirel.coloring_book.data.model.content.Image
import io.reactivex.functions.Function

internal class ConstantSizeMapper(private val size: Int) : Function<Image, Int> {
    override fun apply(image: Image): Int = size
}
