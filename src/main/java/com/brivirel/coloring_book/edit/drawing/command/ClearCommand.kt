/*
 * Render command with no payload, told apart only by its id.
 */
package com.brivirel.coloring_book.edit.drawing.command

import com.brivirel.coloring_book.gl.RenderCommand

class ClearCommand : RenderCommand(103)
