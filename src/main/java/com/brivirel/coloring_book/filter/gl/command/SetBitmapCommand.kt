package com.brivirel.coloring_book.filter.gl.command

import android.graphics.Bitmap
import com.brivirel.coloring_book.gl.RenderCommand

/**
 * Command to give a new bitmap to renderer.
 */
class SetBitmapCommand(bitmap: Bitmap?) : RenderCommand(TYPE, RenderCommand.ProcessMode.ReplaceByLast) {
    companion object {
        const val TYPE = 1000
    }

    /**
     * May be null; FilterRenderer then ignores the command.
     */
    val bitmap: Bitmap? = bitmap
}
