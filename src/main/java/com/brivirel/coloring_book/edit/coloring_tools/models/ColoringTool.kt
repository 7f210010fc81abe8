/*
 * Holds the settings every tool shares: the resource ids of its name, icon and preview, its
 * tutorial image name, and flags for drawing, erasing and the size and alpha seek bars.
 */
package com.brivirel.coloring_book.edit.coloring_tools.models

abstract class ColoringTool(
        val toolId: Int,
        val nameResource: Int,
        val imageIconResource: Int,
        val examplePreviewResource: Int,
        val isDrawing: Boolean,
        val isNeedSizeSeekBar: Boolean,
        val canErase: Boolean,
        val tutorialImageName: String,
        val isNeedAlphaSeekBar: Boolean
)
