/*
 * Carries a bitmap in a RenderCommand built with code 1010.
 */
package com.brivirel.coloring_book.gl

import android.graphics.Bitmap

class PreviewBitmapMessage : RenderCommand {
    val bitmap: Bitmap

    constructor(bitmap: Bitmap) : super(1010) {
        this.bitmap = bitmap
    }
}
