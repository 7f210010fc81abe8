/*
 * Describes one pager slide by an id and the drawable and title resource ids that SliderAdapter
 * binds.
 */
package com.brivirel.coloring_book.ui.premium.lifetime.slider

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class SlideConfig(
    private val configId: Int,
    @param:DrawableRes val imageRes: Int,
    @param:StringRes val titleRes: Int
)
