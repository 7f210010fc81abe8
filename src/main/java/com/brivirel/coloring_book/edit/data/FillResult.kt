/*
 * Mutable fill result: canvas bitmap, optional touch point and filled rectangle, plus animate
 * flag.
 */
package com.brivirel.coloring_book.edit.data

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect

data class FillResult(
        var canvas: Bitmap,
        var touchPoint: Point?,
        var filledRect: Rect?,
        var shouldAnimate: Boolean
)
