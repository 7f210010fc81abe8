/*
 * Carries a tool id and a bitmap in a RenderCommand built with code 1008.
 */
package com.brivirel.coloring_book.gl

import android.graphics.Bitmap

class ToolBitmapMessage : RenderCommand {
    val bitmap: Bitmap
    val toolId: Int

    constructor(toolId: Int, bitmap: Bitmap) : super(1008) {
        this.toolId = toolId
        this.bitmap = bitmap
    }
}
