/*
 * Carries a bitmap in a RenderCommand built with code 1009.
 */
package com.brivirel.coloring_book.gl

import android.graphics.Bitmap

class ResultBitmapMessage : RenderCommand {
    val bitmap: Bitmap

    constructor(bitmap: Bitmap) : super(1009) {
        this.bitmap = bitmap
    }
}
