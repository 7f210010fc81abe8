/*
 * Receives camera lifecycle events: preview size changes, open, close, errors and autofocus
 * completion.
 */
package com.brivirel.coloring_book.camera

import com.brivirel.coloring_book.camera.size.CameraSize

interface CameraCallback {

    fun onPreviewSizeChanged(size: CameraSize)

    fun onOpened()

    fun onClosed()

    fun onError(code: Int, message: String)

    fun onAutoFocus()

}
