/*
 * Carries a fill progress value and is built with ReplaceByLast process mode.
 */
package com.brivirel.coloring_book.edit.drawing.command

import com.brivirel.coloring_book.gl.RenderCommand

class FillingProgressCommand : RenderCommand(105, RenderCommand.ProcessMode.ReplaceByLast) {
    var progress: Float = 0.toFloat()
}
