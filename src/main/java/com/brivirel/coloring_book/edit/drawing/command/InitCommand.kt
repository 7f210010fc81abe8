package com.brivirel.coloring_book.edit.drawing.command

import android.graphics.Bitmap
import android.graphics.Rect
import com.brivirel.coloring_book.gl.RenderCommand

/**
 * Hands the image's layers and its drawing area on screen to the renderer, which reports through
 * initFinishListener when they are loaded.
 */
class InitCommand : RenderCommand(101) {
    var textureLayer: Bitmap? = null
    var drawingLayer: Bitmap? = null
    var canvas: Bitmap? = null
    var circuit: Bitmap? = null
    var background: Bitmap? = null
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var drawingArea: Rect? = null
    var initFinishListener: InitFinishListener? = null

    interface InitFinishListener {
        fun isImageInit(isInit: Boolean)
    }
}
