/*
 * Carries a camera preview size in a RenderCommand with code 6003 and ReplaceByLast mode.
 */
package com.brivirel.coloring_book.editor.command

import com.brivirel.coloring_book.camera.size.CameraSize
import com.brivirel.coloring_book.gl.RenderCommand

class PreviewSizeCommand(layerId: Int, val previewSize: CameraSize) :
    RenderCommand(6003, RenderCommand.ProcessMode.ReplaceByLast)
