package com.brivirel.coloring_book.render2

import android.annotation.TargetApi
import android.graphics.SurfaceTexture
import android.opengl.GLSurfaceView
import com.brivirel.coloring_book.camera.size.CameraSize
import com.brivirel.coloring_book.gl.RenderCommand
import com.brivirel.coloring_book.gl.view.BaseGlSurfaceView

@TargetApi(21)
interface BackgroundRenderer : GLSurfaceView.Renderer, BaseGlSurfaceView.CommandDispatcher, SurfaceTexture.OnFrameAvailableListener {
    val isReady: Boolean

    val frameInfo: CameraSize

    val surfaceTexture: SurfaceTexture?

    fun release()

    /**
     * Reads the pixels of the current frame and passes them to [callback].
     *
     * @param callback receives the captured picture
     */
    fun readPixels(callback: PixelReadCallback)

    fun sendCommand(command: RenderCommand)

    /**
     * Default does nothing, so implementers without a separate background pass need not override
     * it.
     */
    fun drawBackground() {

    }
}
