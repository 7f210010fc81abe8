/*
 * Wraps a Layers value in a RenderCommand with code 6001 and ReplaceByLast mode.
 */
package com.brivirel.coloring_book.editor.command

import com.brivirel.coloring_book.drawing.Layers
import com.brivirel.coloring_book.gl.RenderCommand

class LayersCommand(val layers: Layers) :
    RenderCommand(6001, RenderCommand.ProcessMode.ReplaceByLast)
