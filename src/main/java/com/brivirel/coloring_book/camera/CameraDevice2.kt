/*
 * Describes a camera that is opened by facing, previews into a SurfaceTexture, zooms, switches
 * facing and delivers captured photos through PhotoCallback.
 */
package com.brivirel.coloring_book.camera

import android.graphics.SurfaceTexture
import com.brivirel.coloring_book.camera.size.CameraSize

interface CameraDevice2 {

    val cameraFacing: Int

    val previewSize: CameraSize

    fun isZoomSupported(): Boolean

    val isOpen: Boolean

    fun setPreviewTexture(surface: SurfaceTexture?)

    fun setTargetSize(size: CameraSize)

    fun setCallback(callback: CameraCallback?)

    fun takePicture(callback: PhotoCallback)

    fun setZoom(f: Float)

    fun open(facing: Int)

    fun switchCamera()

    fun close()

}
