/*
 * Bundles a touch point, target mask size, canvas bitmap and completion callback for a fill; all
 * stay null or zero until the sender assigns them.
 */
package com.brivirel.coloring_book.edit.drawing.command

import android.graphics.Bitmap
import android.graphics.Point
import com.brivirel.coloring_book.gl.RenderCommand

class PrepareFillingCommand : RenderCommand(104) {
    var touchPoint: Point? = null
    var targetMaskSize: Int = 0
    var canvas: Bitmap? = null
    var callback: Callback? = null

    interface Callback {
        fun onCommandFinished()
    }
}
