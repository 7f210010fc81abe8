package com.brivirel.coloring_book.edit.coloring_tools.models

/**
 * Adds stroke settings to ColoringTool. widthArray, transparency and textureName are stored as
 * given, with no range check.
 */
class DrawingTool(
    toolId: Int,
    nameResource: Int,
    imageIconResource: Int,
    examplePreviewResource: Int,
    isDrawing: Boolean,
    isNeedSizeSeekBar: Boolean,
    canErase: Boolean,
    val widthArray: FloatArray,
    val transparency: Float,
    val textureName: String,
    tutorialImageName: String,
    isNeedAlphaSeekBar: Boolean
) : ColoringTool(toolId, nameResource, imageIconResource, examplePreviewResource, isDrawing, isNeedSizeSeekBar, canErase, tutorialImageName, isNeedAlphaSeekBar)
