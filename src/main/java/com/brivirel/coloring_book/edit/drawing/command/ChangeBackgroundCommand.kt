/*
 * Background change command built with the ReplaceByLast process mode.
 */
package com.brivirel.coloring_book.edit.drawing.command

import android.graphics.Bitmap
import com.brivirel.coloring_book.gl.RenderCommand

class ChangeBackgroundCommand : ChangeCommand(109, RenderCommand.ProcessMode.ReplaceByLast)
