/*
 * Carries translation, rotation and scale in a RenderCommand with code 6002 and ReplaceByLast
 * mode.
 */
package com.brivirel.coloring_book.editor.command

import com.brivirel.coloring_book.gl.RenderCommand

class TransformCommand(val translateX: Float, val translateY: Float, val rotation: Float, val scale: Float) :
    RenderCommand(6002, RenderCommand.ProcessMode.ReplaceByLast)
