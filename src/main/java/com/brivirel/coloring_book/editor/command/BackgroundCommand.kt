/*
 * Carries a background bitmap in a RenderCommand with code 6004 and ReplaceByLast mode.
 */
package com.brivirel.coloring_book.editor.command

import android.graphics.Bitmap
import com.brivirel.coloring_book.gl.RenderCommand

class BackgroundCommand(val background: Bitmap) :
    RenderCommand(6004, RenderCommand.ProcessMode.ReplaceByLast)
