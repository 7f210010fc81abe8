/*
 * Groups four nullable bitmaps into one value that LayersCommand carries.
 */
package com.brivirel.coloring_book.drawing

import android.graphics.Bitmap

data class Layers(
    val canvasBitmap: Bitmap?,
    val circuitBitmap: Bitmap?,
    val drawingBitmap: Bitmap?,
    val textureBitmap: Bitmap?
)
