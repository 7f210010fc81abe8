/*
 * Receives frames from an ImageReader and hands a one-shot PhotoCallback the frame size, a copy of
 * the first plane and the orientation last given to setOrientation.
 */
package com.brivirel.coloring_book.camera.capture

import android.annotation.TargetApi
import android.media.ImageReader
import com.brivirel.coloring_book.camera.PhotoCallback
import java.nio.ByteBuffer

/**
 * Passes a copy of the captured image's first plane to the callback and closes the image
 */
@TargetApi(21)
internal class FrameListener : ImageReader.OnImageAvailableListener {
    private var callback: PhotoCallback? = null
    private var orientation = 0

    fun setCallback(callback: PhotoCallback?) {
        this.callback = callback
    }

    override fun onImageAvailable(imageReader: ImageReader) {
        imageReader.acquireNextImage().use { image ->
            val planes = image.planes
            if (planes.isNotEmpty()) {
                val buffer = planes[0].buffer
                callback?.onPictureTaken(image.width, image.height, copyBuffer(buffer), orientation)
                // Clearing the callback means only the first image after setCallback is delivered;
                // later images are just closed.
                callback = null
            }
        }
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    /**
     * Copies the full capacity starting at position zero, resets the source position to zero, and
     * flips the copy so it reads from its start.
     */
    private fun copyBuffer(buffer: ByteBuffer): ByteBuffer {
        val result = ByteBuffer.allocate(buffer.capacity())
        buffer.rewind()
        result.put(buffer)
        buffer.rewind()
        result.flip()
        return result
    }
}
