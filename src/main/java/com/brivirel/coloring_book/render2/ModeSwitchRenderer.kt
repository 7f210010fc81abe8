/*
 * Chooses between a camera renderer and a picture renderer according to mode. Surface lifecycle
 * callbacks, frame notifications and commands go to both renderers, so both keep their GL state
 * and receive every command whatever the mode. Only onDrawFrame, isReady and readPixels follow the
 * mode. surfaceTexture and frameInfo always come from the camera renderer. A mode change shows on
 * the next frame with no other call needed.
 */
package com.brivirel.coloring_book.render2

import android.annotation.TargetApi
import android.graphics.SurfaceTexture
import com.brivirel.coloring_book.camera.size.CameraSize
import com.brivirel.coloring_book.gl.RenderCommand
import com.brivirel.coloring_book.magic_background.view.BackgroundType
import com.brivirel.coloring_book.magic_background.view.BackgroundType.CAMERA
import com.brivirel.coloring_book.magic_background.view.BackgroundType.STATIC
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

@TargetApi(21)
class ModeSwitchRenderer(
        private val cameraRenderer: BackgroundRenderer,
        private val pictureRenderer: BackgroundRenderer
) : BackgroundRenderer {

    /**
     * Read on every onDrawFrame, isReady and readPixels call. Starts in CAMERA.
     */
    var mode: BackgroundType = CAMERA

    override val surfaceTexture: SurfaceTexture?
        get() = cameraRenderer.surfaceTexture

    override val frameInfo: CameraSize
        get() = cameraRenderer.frameInfo

    override fun release() {
        cameraRenderer.release()
        pictureRenderer.release()
    }

    override val isReady: Boolean
        get() = when (mode) {
            CAMERA -> cameraRenderer.isReady
            STATIC -> pictureRenderer.isReady
        }

    /**
     * Only the active renderer draws, but the inactive one keeps its surface and GL objects.
     */
    override fun onDrawFrame(gl: GL10?) {
        when (mode) {
            CAMERA -> cameraRenderer.onDrawFrame(gl)
            STATIC -> pictureRenderer.onDrawFrame(gl)
        }
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        cameraRenderer.onFrameAvailable(surfaceTexture)
        pictureRenderer.onFrameAvailable(surfaceTexture)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        cameraRenderer.onSurfaceChanged(gl, width, height)
        pictureRenderer.onSurfaceChanged(gl, width, height)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        cameraRenderer.onSurfaceCreated(gl, config)
        pictureRenderer.onSurfaceCreated(gl, config)
    }

    /**
     * Both renderers receive each command, camera first, so a picture transform sent in camera
     * mode is already applied when mode switches to STATIC.
     */
    override fun sendCommand(command: RenderCommand) {
        cameraRenderer.sendCommand(command)
        pictureRenderer.sendCommand(command)
    }

    override fun readPixels(callback: PixelReadCallback) {
        when (mode) {
            CAMERA -> cameraRenderer.readPixels(callback)
            STATIC -> pictureRenderer.readPixels(callback)
        }
    }
}
