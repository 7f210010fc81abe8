/*
 * Render command carrying a background color as an Int, fixed at construction.
 */
package com.brivirel.coloring_book.edit.drawing.command

import com.brivirel.coloring_book.gl.RenderCommand

class ChangeBackgroundColorCommand(val color: Int) : RenderCommand(110)
