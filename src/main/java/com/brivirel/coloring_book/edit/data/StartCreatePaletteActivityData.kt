/*
 * Immutable value holding a nullable Palette, a color integer and an isGranted flag.
 */
package com.brivirel.coloring_book.edit.data

import com.brivirel.coloring_book.data.model.content.Palette

data class StartCreatePaletteActivityData(
        val palette: Palette?,
        val color: Int,
        val isGranted: Boolean
)
