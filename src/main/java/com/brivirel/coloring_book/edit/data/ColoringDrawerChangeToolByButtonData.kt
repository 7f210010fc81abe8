/*
 * Immutable bundle of tool id, eraser, drawing and draw-button flags plus selected color.
 */
package com.brivirel.coloring_book.edit.data

data class ColoringDrawerChangeToolByButtonData(
        val coloringToolId: Int,
        val isEraser: Boolean,
        val isDrawing: Boolean,
        val isDrawButton: Boolean,
        val selectedColor: Int
)
