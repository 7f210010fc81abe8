/*
 * Immutable snapshot of current color, tool id and eraser and drawing flags.
 */
package com.brivirel.coloring_book.edit.data

data class ColoringButtonsChangeStateData(
        val currentColor: Int,
        val coloringToolId: Int,
        val isEraser: Boolean,
        val isDrawing: Boolean
)
