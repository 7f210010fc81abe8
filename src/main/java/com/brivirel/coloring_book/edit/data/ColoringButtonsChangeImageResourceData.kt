/*
 * Immutable holder pairing eraser and drawing flags with a drawingRes integer.
 */
package com.brivirel.coloring_book.edit.data

data class ColoringButtonsChangeImageResourceData(
        val isEraser: Boolean,
        val isDrawing: Boolean,
        val drawingRes: Int
)
