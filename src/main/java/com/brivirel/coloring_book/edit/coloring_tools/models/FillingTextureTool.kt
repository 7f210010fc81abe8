package com.brivirel.coloring_book.edit.coloring_tools.models

/**
 * A FillingTool that also carries a texture name. Its alpha bar flag is always false through
 * FillingTool.
 */
class FillingTextureTool(
        toolId: Int,
        nameResource: Int,
        imageIconResource: Int,
        examplePreviewResource: Int,
        isDrawing: Boolean,
        isNeedSizeSeekBar: Boolean,
        canErase: Boolean,
        tutorialImageName: String,
        val fillTextureName: String,
        dotsForExample: Array<DotForExample>
) : FillingTool(
    toolId,
    nameResource,
    imageIconResource,
    examplePreviewResource,
    isDrawing,
    isNeedSizeSeekBar,
    canErase,
    tutorialImageName,
    dotsForExample)
