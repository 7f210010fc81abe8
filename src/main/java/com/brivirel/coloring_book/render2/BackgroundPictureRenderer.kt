/*
 * Draws a still bitmap into an offscreen square render target, then passes that target's texture
 * to the inherited draw path, whose fragment shader is a static chroma-key one. Work arrives as
 * commands through processCommand. A background command uploads the bitmap and rebuilds the square
 * target; a transform command rebuilds the matrix used when the bitmap is drawn. setupProgram runs
 * in onSurfaceCreated, and drawBackground does nothing until both the program and the bitmap
 * texture exist. isReady turns true only after the first bitmap upload, and readPixels returns the
 * whole target.
 */
package com.brivirel.coloring_book.render2

import android.annotation.TargetApi
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix
import android.os.Build
import com.brivirel.coloring_book.gl.GlErrorLogger
import com.brivirel.coloring_book.gl.RenderCommand
import com.brivirel.coloring_book.gl.RenderTarget
import com.brivirel.coloring_book.opengl.Matrices
import com.brivirel.coloring_book.opengl.ShaderLoader
import com.brivirel.coloring_book.opengl.TextureLoader
import com.brivirel.coloring_book.magic_background.view.OverlayTextureView
import com.brivirel.coloring_book.render.ShaderResourceIds
import com.brivirel.coloring_book.render.gl.AspectFitQuad
import com.brivirel.coloring_book.editor.command.BackgroundCommand
import com.brivirel.coloring_book.editor.command.TransformCommand
import java.util.concurrent.atomic.AtomicBoolean
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class BackgroundPictureRenderer(
        private val view: OverlayTextureView
) : OverlayRenderer(view), SurfaceTexture.OnFrameAvailableListener {


    /**
     * Null until the first background command; then a square whose side is the bitmap's longer
     * edge. applyTransform reads its width, so a background must be applied before any transform.
     */
    private var framebuffer: RenderTarget? = null

    /**
     * Set after the first bitmap upload and combined with the base readiness in isReady.
     */
    private val textureReady = AtomicBoolean(false)

    private var backgroundProgramId = -1
    /**
     * Cloned so this renderer owns its matrix. It stays identity until the first transform
     * command.
     */
    private val transformMatrix = Matrices.identityMatrix.clone()
    /**
     * These locations stay -1 until setupProgram finds them in the linked program.
     */
    private var backgroundPositionLocation = -1
    private var backgroundTexCoordLocation = -1
    private var backgroundMvpMatrixLocation = -1
    private var channelLocation = -1


    /**
     * Its scales are set to the bitmap's pixel width and height on each background change.
     */
    private val backgroundDrawer = AspectFitQuad()

    private fun applyBackground(command: BackgroundCommand) {
        val bitmap = command.background
        backgroundDrawer.scaleX = bitmap.width.toFloat()
        backgroundDrawer.scaleY = bitmap.height.toFloat()
        // For an 800x600 bitmap, size is 800, so the target is 800x800.
        val size = Math.max(bitmap.width, bitmap.height)

        // Clean up
        framebuffer?.delete()
        // Deletes the previous target and texture before new ones are made, so repeated background
        // commands do not pile up GL objects.
        deleteTexture(textureId)

        textureId = -1
        GlErrorLogger.checkGlError("glDeleteTextures")

        // Init buffers
        framebuffer = RenderTarget.builder(glContext)
                .apply {
                    setWidth(size)
                    setHeight(size)
                }
                .build()

        // Init picture texture
        textureId = TextureLoader.createTexture(GLES20.GL_TEXTURE_2D)

        // Binds the new texture, uploads the bitmap into mip level 0, then unbinds so later
        // texture calls cannot change it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GlErrorLogger.checkGlError("glTexImage2D")

        textureReady.set(true)
    }

    /**
     * Needs a current GL context, so it is called from onSurfaceCreated. A program id of 0 means
     * loading failed, and an exception is thrown.
     */
    private fun setupProgram() {
        backgroundProgramId = ShaderLoader.loadProgram(view.context, ShaderResourceIds.background_picture_vert, ShaderResourceIds.backgraund_picture_frag)
        if (backgroundProgramId == 0) {
            throw IllegalStateException("Failed to create backgroundProgramId")
        }
        GLES20.glUseProgram(backgroundProgramId)
        GlErrorLogger.checkGlError("glUseProgram")

        backgroundPositionLocation = GLES20.glGetAttribLocation(backgroundProgramId, "aPosition")
        backgroundTexCoordLocation = GLES20.glGetAttribLocation(backgroundProgramId, "aTexCoord")
        backgroundMvpMatrixLocation = GLES20.glGetUniformLocation(backgroundProgramId, "uMvpMatrix")
        channelLocation = GLES20.glGetUniformLocation(backgroundProgramId, "uChannel0")



        GlErrorLogger.checkGlError("getLocations")
    }

    /**
     * Unbinds the program before deleting it. The id goes back to -1 so drawBackground skips
     * drawing.
     */
    private fun releaseProgram() {
        GLES20.glUseProgram(0)
        GLES20.glDeleteProgram(backgroundProgramId)
        backgroundProgramId = -1
        GlErrorLogger.checkGlError("glDeleteProgram")
    }

    override fun release() {
        super.release()

        releaseProgram()
        deleteTexture(textureId)
        textureId = -1

        framebuffer?.delete()
        framebuffer = null
    }

    override val isReady: Boolean
        get() = textureReady.get() && super.isReady

    override fun drawBackground() {
        val buffer = framebuffer ?: return
        // -1 means the texture or program has not been created yet, or has been released.
        if (textureId < 0 || backgroundProgramId < 0) return

        glContext.bindFramebuffer(buffer)
        GlErrorLogger.checkGlError("glBindFramebuffer")

        //Clear all
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        //Set background color to white
        GLES20.glClearColor(1f, 1f, 1f, 1f)

        // Matches the viewport to the square target rather than the view.
        GLES20.glViewport(0, 0, buffer.width, buffer.height)

        GLES20.glUseProgram(backgroundProgramId)
        GlErrorLogger.checkGlError("glUseProgram")

        //Set transform matrix
        GLES20.glUniformMatrix4fv(backgroundMvpMatrixLocation, 1, false, transformMatrix, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // Points the sampler at unit 0, the unit activated two lines above.
        GLES20.glUniform1i(channelLocation, 0)
        GlErrorLogger.checkGlError("glBindTexture")

        backgroundDrawer.draw(backgroundPositionLocation, backgroundTexCoordLocation)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glUseProgram(0)
        // Restores the default framebuffer so later drawing goes to the view, not the offscreen
        // target.
        glContext.bindDefaultFramebuffer()
    }

    /**
     * Fragment shader used by the inherited pass that draws the target's texture.
     */
    override fun getFragmentShaderResId() =
            ShaderResourceIds.chroma_key_static_frag

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        super.onSurfaceCreated(gl, config)
        setupProgram()
    }

    /**
     * Handles background and transform commands after the base handling.
     *
     * @param command command to be done
     */
    override fun processCommand(command: RenderCommand) {
        super.processCommand(command)
        when (command.commandType) {
            // The cast assumes a command of this type is a BackgroundCommand and throws
            // ClassCastException otherwise. The same holds for 6002 and TransformCommand.
            6004 -> {
                val backgroundCommand = command as BackgroundCommand
                applyBackground(backgroundCommand)
            }

            6002 -> {
                val transformCommand = command as TransformCommand
                applyTransform(transformCommand)
            }
        }
    }


    private fun applyTransform(command: TransformCommand) {
        // Translation becomes translate / width: with width 800 and translateX 400, x moves by
        // 0.5. Matrix post-multiplies, so vertices are scaled first, then rotated about z, then
        // translated.
        val scalePic = command.scale / framebuffer!!.width
        Matrix.setIdentityM(transformMatrix, 0)
        Matrix.translateM(transformMatrix, 0, command.translateX * scalePic / command.scale, command.translateY * scalePic / command.scale, 0f)
        Matrix.rotateM(transformMatrix, 0, command.rotation, 0f, 0f, 1f)
        Matrix.scaleM(transformMatrix, 0, command.scale, command.scale, 1f)
    }

    /**
     * Ignores parameter and passes the target's texture to the base draw. Nothing is drawn before
     * the first background command.
     */
    override fun draw(parameter: Int) {
        framebuffer?.let {
            super.draw(it.textureId)
        }
    }

    /**
     * Reads the whole framebuffer and passes it to [callback].
     *
     * @param callback receives the captured picture
     */
    override fun readPixels(callback: PixelReadCallback) {
        val buffer = framebuffer
        buffer ?: return
        // Reads the whole square target. The capture is marked uncompressed, not legacy and not
        // front-facing, with orientation 0.
        val readPixels = readPixels(Rect(0, 0, buffer.width, buffer.height), buffer)
        with(buffer) {
            callback.onPixelsRead(PictureCapture(width, height, readPixels, false, false, false, 0))
        }
    }
}
