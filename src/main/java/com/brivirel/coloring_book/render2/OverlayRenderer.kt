package com.brivirel.coloring_book.render2

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.opengl.GLUtils
import android.os.Build
import android.renderscript.Matrix4f
import android.view.Choreographer
import com.brivirel.coloring_book.camera.size.CameraSize
import com.brivirel.coloring_book.gl.BaseDrawer
import com.brivirel.coloring_book.gl.GlErrorLogger
import com.brivirel.coloring_book.gl.RenderCommand
import com.brivirel.coloring_book.opengl.ShaderLoader
import com.brivirel.coloring_book.opengl.TextureLoader
import com.brivirel.coloring_book.magic_background.view.OverlayTextureView
import com.brivirel.coloring_book.render.ShaderResourceIds
import com.brivirel.coloring_book.render.gl.TexturedQuad
import com.brivirel.coloring_book.editor.command.LayersCommand
import java.util.concurrent.atomic.AtomicBoolean
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * A background renderer that draws a source texture together with layer textures
 * through a chroma key shader on a white background.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
abstract class OverlayRenderer(view: OverlayTextureView) :
    BaseDrawer(view.context),
    BackgroundRenderer,
    SurfaceTexture.OnFrameAvailableListener {

    override var surfaceTexture: SurfaceTexture? = null
    private val overlayView: OverlayTextureView = view
    override var frameInfo: CameraSize = CameraSize(0, 0)
    /**
     * -1 means no texture yet. The subclass creates it.
     */
    protected var textureId: Int = -1
    protected val backgroundMatrix = Matrix4f()
    /**
     * Set only after the first layer upload, and isReady reports it.
     */
    private val frameAvailable = AtomicBoolean(false)

    //CHROMA_KEY rendering
    // Layer bitmaps for chroma key rendering
    private var blackBitmap: Bitmap? = null
    private var whiteBitmap: Bitmap? = null

    // OpenGL resources for chroma key rendering
    private var programId: Int = -1
    private var positionLocation: Int = -1
    private var texCoordLocation: Int = -1
    private var backgroundMatrixLocation: Int = -1
    private var mvpMatrixLocation: Int = -1
    private var thresholdLocation: Int = -1
    private var smoothingLocation: Int = -1
    private var channelTexture0: Int = -1
    private var channelTexture1: Int = -1
    private var channelTexture2: Int = -1
    private var channelTexture3: Int = -1
    /**
     * Never modified, so it stays the identity the constructor loads.
     */
    private val mvpMatrix = Matrix4f()
    /**
     * Full-screen geometry from -1 to 1 on both axes.
     */
    private val quad = TexturedQuad()
    private val released = AtomicBoolean(false)

    override fun release() {
        // Repeated calls do nothing until onSurfaceCreated clears the flag again.
        if (released.get()) {
            return
        }
        released.set(true)

        //CHROMA_KEY
        GLES20.glUseProgram(0)
        // Program 0 is bound first because GL defers deleting a program that is still in use.
        GLES20.glDeleteProgram(programId)
        GlErrorLogger.checkGlError("glDeleteProgram")
        deleteTexture(channelTexture0)
        // -1 makes draw() return early until onSurfaceCreated recreates the textures.
        channelTexture0 = -1
        GlErrorLogger.checkGlError("glDeleteTextures")
        deleteTexture(channelTexture1)
        channelTexture1 = -1
        GlErrorLogger.checkGlError("glDeleteTextures")
        deleteTexture(channelTexture2)
        channelTexture2 = -1
        GlErrorLogger.checkGlError("glDeleteTextures")
        deleteTexture(channelTexture3)
        channelTexture3 = -1
        GlErrorLogger.checkGlError("glDeleteTextures")

        // Recycle bitmaps
        blackBitmap?.recycle()
        // uploadLayers dereferences these fallbacks with !!, so layer commands must not arrive
        // after release.
        blackBitmap = null
        whiteBitmap?.recycle()
        whiteBitmap = null
    }

    abstract fun getFragmentShaderResId(): Int

    /**
     * True once a layers command has been uploaded.
     */
    override val isReady get() = frameAvailable.get()

    override fun onDrawFrame(gl: GL10?) {
        super.onDrawFrame(gl)
        // drawBackground fills backgroundMatrix before draw() passes it to the shader.
        drawBackground()
        //CHROMA_KEY
        draw(textureId)
    }

    override fun onFrameAvailable(texture: SurfaceTexture) {
        requestRender()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)
        // draw() sizes the viewport from this.
        frameInfo = CameraSize(width, height)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        super.onSurfaceCreated(gl, config)

        // Create layer bitmaps
        blackBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // 1x1 fallbacks. blackBitmap keeps its initial transparent black, and whiteBitmap becomes
        // opaque white.
        whiteBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        whiteBitmap?.apply { eraseColor(Color.WHITE) }

        // Create OpenGL textures for layers
        channelTexture0 = TextureLoader.instance.createTexture(GLES20.GL_TEXTURE_2D)
        // Until layers arrive, channel 0 shows white and the other channels show black.
        // uploadLayers uses the same fallbacks.
        uploadTexture(channelTexture0, null, whiteBitmap!!)

        channelTexture1 = TextureLoader.instance.createTexture(GLES20.GL_TEXTURE_2D)
        uploadTexture(channelTexture1, null, blackBitmap!!)

        channelTexture2 = TextureLoader.instance.createTexture(GLES20.GL_TEXTURE_2D)
        uploadTexture(channelTexture2, null, blackBitmap!!)

        channelTexture3 = TextureLoader.instance.createTexture(GLES20.GL_TEXTURE_2D)
        uploadTexture(channelTexture3, null, blackBitmap!!)

        // Load shaders and create program
        programId = ShaderLoader.instance.loadProgram(
            overlayView.context,
            ShaderResourceIds.chroma_key_vert,
            getFragmentShaderResId()
        )
        // loadProgram returning 0 means the program failed, and nothing can be drawn without it.
        if (programId == 0) {
            throw IllegalStateException("Failed to create overlayProgramId")
        }

        // Get attribute and uniform locations
        GLES20.glUseProgram(programId)
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition")
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord")
        backgroundMatrixLocation = GLES20.glGetUniformLocation(programId, "uBackgroundMatrix")
        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "uMvpMatrix")
        thresholdLocation = GLES20.glGetUniformLocation(programId, "uThreshold")
        smoothingLocation = GLES20.glGetUniformLocation(programId, "uSmoothing")
        GlErrorLogger.checkGlError("getLocations")

        // Re-arms release() for the resources created by this surface.
        released.set(false)
    }

    override fun processCommand(command: RenderCommand) {
        super.processCommand(command)
        // 6001 carries the layer bitmaps.
        when (command.commandType) {
            // Layer bitmaps update
            6001 -> {
                uploadLayers(command as LayersCommand)
            }
        }
    }

    override fun requestRender() {
        // Choreographer.getInstance() is per thread, so the callback is posted from the view's
        // thread, not the GL thread.
        overlayView.post {
            Choreographer.getInstance().postFrameCallback(overlayView)
        }
    }

    private fun uploadLayers(command: LayersCommand) {
        val layers = command.layers

        uploadTexture(channelTexture0, layers.canvasBitmap, whiteBitmap!!)
        uploadTexture(channelTexture1, layers.circuitBitmap, blackBitmap!!)
        uploadTexture(channelTexture2, layers.drawingBitmap, blackBitmap!!)
        uploadTexture(channelTexture3, layers.textureBitmap, blackBitmap!!)

        // Marks the renderer ready once all four channels have content.
        frameAvailable.set(true)
    }

    /**
     * Draws the source texture combined with the layer textures on a white background.
     */
    open fun draw(sourceTextureId: Int) {
        // Ensure all required textures and program are created.
        if (sourceTextureId < 0 || channelTexture0 < 0 || channelTexture1 < 0 || channelTexture2 < 0 || channelTexture3 < 0 || programId < 0) return

        // 1. Setup the viewport and clear the screen with a white background.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f) // White background
        // Before onSurfaceChanged, frameInfo is 0x0.
        GLES20.glViewport(0, 0, frameInfo.width, frameInfo.height)

        // Use an array to manage textures being drawn.
        val layerTextureIds = intArrayOf(
            sourceTextureId,        // Channel 0 is the source texture
            channelTexture0,        // Channel 1 is the first overlay layer
            channelTexture1,        // Channel 2 is the second overlay layer
            channelTexture2,        // Channel 3 is the third overlay layer
            channelTexture3         // Channel 4 is the fourth overlay layer
        )

        // 2. Activate the shader program and set the uniforms.
        GLES20.glUseProgram(programId)

        // Set the matrix for correcting the source texture's transformation.
        GLES20.glUniformMatrix4fv(backgroundMatrixLocation, 1, false, backgroundMatrix.getArray(), 0)
        // Set the model-view-projection matrix to draw the quad.
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix.getArray(), 0)
        // Set default shader parameters.
        GLES20.glUniform1f(thresholdLocation, 0.05f)
        // The chroma key parameters are fixed and re-sent every frame.
        GLES20.glUniform1f(smoothingLocation, 0.025f)

        // Loop through all texture layers and bind them to the correct texture units.
        for (i in layerTextureIds.indices) {
            // The sampler names run from uChannel0 to uChannel4, matching texture unit i. Channel
            // 0 is the source.
            val samplerLocation = GLES20.glGetUniformLocation(programId, "uChannel$i")
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, layerTextureIds[i])
            GLES20.glUniform1i(samplerLocation, i)
        }

        // 4. Draw the quad. The geometry and texture coordinates are handled by the TexturedQuad class.
        quad.draw(positionLocation, texCoordLocation)

        // 5. Clean up and unbind the textures.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glUseProgram(0)
    }

    /**
     * Binds, uploads, then unbinds. A null source uploads the fallback instead.
     */
    private fun uploadTexture(
        glTexture: Int,
        srcBitmap: Bitmap?,
        fallbackBitmap: Bitmap
    ) {
        //If srcBitmap is null use fallback
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glTexture)
        // Storage is reallocated to the bitmap's size on every upload.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, srcBitmap ?: fallbackBitmap, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    override fun readPixels(callback: PixelReadCallback) {
    }
}
