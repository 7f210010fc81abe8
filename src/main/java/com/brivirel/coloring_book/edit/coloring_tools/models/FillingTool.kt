package com.brivirel.coloring_book.edit.coloring_tools.models

/**
 * isNeedAlphaSeekBar is always passed as false for filling tools. tutorialImageResName becomes the
 * base tutorialImageName.
 */
open class FillingTool(
    toolId: Int,
    nameResource: Int,
    imageIconResource: Int,
    examplePreviewResource: Int,
    isDrawing: Boolean,
    isNeedSizeSeekBar: Boolean,
    canErase: Boolean,
    tutorialImageResName: String,
    val dotsForExample: Array<DotForExample>
) : ColoringTool(toolId,
                 nameResource,
                 imageIconResource,
                 examplePreviewResource,
                 isDrawing,
                 isNeedSizeSeekBar,
                 canErase,
                 tutorialImageResName,
                 false)
