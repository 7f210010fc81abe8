/*
 * Render command that carries a tool id, zero until the sender sets it.
 */
package com.brivirel.coloring_book.edit.drawing.command

import com.brivirel.coloring_book.gl.RenderCommand

class EndLineCommand : RenderCommand(1003) {
    var toolId: Int = 0
}
