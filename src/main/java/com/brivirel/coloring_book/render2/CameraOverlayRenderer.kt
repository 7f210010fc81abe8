/*
 * Extends the overlay renderer so that its source texture is a live camera stream. On surface
 * creation it makes an external OES texture and a SurfaceTexture. That SurfaceTexture reports each
 * frame here, which marks that a frame arrived and requests a render. Each draw latches the newest
 * frame, reads its transform and multiplies in a scale built from the preview size command, so the
 * preview keeps its aspect ratio. Release frees the SurfaceTexture and the texture after the base
 * cleanup.
 */
package com.brivirel.coloring_book.render2

import android.annotation.TargetApi
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.os.Build
import android.renderscript.Matrix4f
import com.brivirel.coloring_book.gl.GlErrorLogger
import com.brivirel.coloring_book.gl.RenderCommand
import com.brivirel.coloring_book.opengl.TextureLoader
import com.brivirel.coloring_book.magic_background.view.OverlayTextureView
import com.brivirel.coloring_book.render.ShaderResourceIds
import com.brivirel.coloring_book.editor.command.PreviewSizeCommand
import java.util.concurrent.atomic.AtomicBoolean
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * A background renderer that takes camera frames through a SurfaceTexture
 * and draws them with the chroma key camera shader.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class CameraOverlayRenderer(view: OverlayTextureView) : OverlayRenderer(view) {

    private val frameReceived = AtomicBoolean(false)
    private val scaleMatrix = Matrix4f()

    private fun updateScaleMatrix(command: PreviewSizeCommand) {
        val viewWidth = frameInfo.width
        val viewHeight = frameInfo.height
        val previewWidth = command.previewSize.width
        val previewHeight = command.previewSize.height

        val viewRatio = viewWidth.toFloat() / viewHeight
        val x = previewWidth.toFloat()
        val y = previewHeight.toFloat()
        val previewRatio = x / y

        // Calculate the total scale to fit into the view while keeping the aspect ratio.
        val scaleX: Float
        val scaleY: Float
        val x2: Float
        val y2: Float
        // Example: a 1920x1080 preview gives x2 = 1080*1080/1920 = 607.5 and y2 = 1080, while a
        // portrait preview sets both to its width.
        if (previewWidth >= previewHeight) {
            x2 = y * y / x
            y2 = y
        } else {
            y2 = x
            x2 = y2
        }

        // Continuing the example, a 1080x1920 view has ratio 0.5625, which is below 1.777, so the
        // else branch gives scaleY = 1080/1920 = 0.5625 and scaleX = 1.
        if (viewRatio > previewRatio) {
            scaleX = x2 / y
            scaleY = 1f
        } else {
            scaleY = y2 / x
            scaleX = 1f
        }
        this.scaleMatrix.loadScale(scaleX, scaleY, 1f)
    }

    override fun release() {
        super.release()
        surfaceTexture?.setOnFrameAvailableListener(null)
        surfaceTexture?.release()
        surfaceTexture = null

        deleteTexture(textureId)
        textureId = -1
        GlErrorLogger.checkGlError("glDeleteTextures")
    }

    override val isReady: Boolean get() {
        // Ready only after at least one camera frame has arrived and the base renderer reports
        // uploaded layers.
        return frameReceived.get() && super.isReady
    }

    override fun drawBackground() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // updateTexImage needs this context current on the calling thread. It latches the newest
        // camera frame into the external texture before the transform is read.
        surfaceTexture?.updateTexImage()
        surfaceTexture?.getTransformMatrix(backgroundMatrix.array)
        backgroundMatrix.multiply(scaleMatrix)
    }

    override fun getFragmentShaderResId() = ShaderResourceIds.chroma_key_camera_frag

    override fun onFrameAvailable(texture: SurfaceTexture) {
        super.onFrameAvailable(texture)
        frameReceived.set(true)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        super.onSurfaceCreated(gl, config)
        textureId = TextureLoader.instance.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES)
        surfaceTexture = SurfaceTexture(textureId)
        surfaceTexture?.setOnFrameAvailableListener(this)
    }

    override fun processCommand(command: RenderCommand) {
        super.processCommand(command)
        when (command.commandType) {
            6003 -> {
                //Fit camera preview to available view area
                updateScaleMatrix(command as PreviewSizeCommand)
            }
        }
    }
}
