/*
 * Render command carrying an optional segment mask bitmap, null until assigned.
 */
package com.brivirel.coloring_book.edit.drawing.command

import android.graphics.Bitmap
import com.brivirel.coloring_book.gl.RenderCommand

class ChangeSegmentMaskCommand : RenderCommand(1005) {
    var mask: Bitmap? = null
}
