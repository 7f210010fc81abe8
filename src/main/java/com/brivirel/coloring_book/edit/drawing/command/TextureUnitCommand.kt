/*
 * Internal render command that hands a DrawingSurfaceView texture-unit listener to the renderer.
 */
package com.brivirel.coloring_book.edit.drawing.command

import com.brivirel.coloring_book.gl.DrawingSurfaceView
import com.brivirel.coloring_book.gl.RenderCommand

internal class TextureUnitCommand(val callback: DrawingSurfaceView.TextureUnitListener) : RenderCommand(1007)
