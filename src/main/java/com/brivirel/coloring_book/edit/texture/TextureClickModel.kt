/*
 * Wraps a clicked TextureModel as a Marker for the generic item click listener.
 */
package com.brivirel.coloring_book.edit.texture

import com.brivirel.coloring_book.ui.common.Marker

data class TextureClickModel(val model: TextureModel) : Marker
