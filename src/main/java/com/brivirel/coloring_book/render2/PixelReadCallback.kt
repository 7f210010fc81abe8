package com.brivirel.coloring_book.render2

/**
 * Receives the frame captured by BackgroundRenderer.readPixels.
 */
interface PixelReadCallback {
    fun onPixelsRead(pictureCapture: PictureCapture)
}
