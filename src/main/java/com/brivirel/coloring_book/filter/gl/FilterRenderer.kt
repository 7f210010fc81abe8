/*
 * Draws one uploaded bitmap texture through a GPUImage filter onto a quad that fills the viewport.
 * Commands reaching processCommand set the bitmap, delete the texture or swap the filter, and they
 * update the texture id, image size and filter that onDrawFrame reads. updateBuffers rebuilds the
 * vertex and texture coordinates whenever the rotation, view size or image size changes. In
 * CENTER_CROP mode it crops the texture, and otherwise it shrinks the quad. Nothing is drawn until
 * a bitmap has been uploaded.
 */
package com.brivirel.coloring_book.filter.gl

import android.graphics.Bitmap
import android.graphics.Canvas
import android.opengl.GLES20
import com.brivirel.coloring_book.filter.gl.command.ReleaseTextureCommand
import com.brivirel.coloring_book.filter.gl.command.SetBitmapCommand
import com.brivirel.coloring_book.filter.gl.command.SetFilterCommand
import com.brivirel.coloring_book.filter.item.FilterItem
import com.brivirel.coloring_book.gl.CommandRenderer
import com.brivirel.coloring_book.gl.RenderCommand
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils
import jp.co.cyberagent.android.gpuimage.util.Rotation
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Help class to work with OpenGL filters and image.
 */
class FilterRenderer(imageFilter: FilterItem<*>?) : CommandRenderer() {

    companion object {
        /**
         * Clip-space x,y pairs for the viewport corners, in this order: bottom-left, bottom-right,
         * top-left, top-right.
         */
        private val QUAD_VERTICES = floatArrayOf(
                -1.0f, -1.0f,
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f)
    }

    /**
     * Direct native-order buffers, as GL reads them; updateBuffers rewrites their contents in
     * place.
     */
    private val vertexBuffer: FloatBuffer
    private val textureBuffer: FloatBuffer

    private var filter: GPUImageFilter? = null

    private var viewWidth = 0
    private var viewHeight = 0
    private var imageWidth = 0
    private var imageHeight = 0
    private var rotation = Rotation.NORMAL
    /**
     * A value of -1 means no texture is loaded, and onDrawFrame skips drawing while it holds.
     */
    private var textureId = -1
    private var scaleType = GPUImage.ScaleType.CENTER_CROP

    init {
        this.filter = imageFilter?.filter

        // Each float takes 4 bytes, and native byte order lets GL read the floats correctly.
        vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        vertexBuffer.put(QUAD_VERTICES).position(0)

        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()

        // Fills textureBuffer for the first time; it is filled again once the view and image sizes
        // are known.
        setRotation(Rotation.NORMAL)
    }

    private fun updateBuffers() {
        var rotatedWidth = viewWidth.toFloat()
        var rotatedHeight = viewHeight.toFloat()
        // For 90 and 270 degrees the view's sides swap, so the image is compared with the rotated
        // view.
        if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            rotatedWidth = viewHeight.toFloat()
            rotatedHeight = viewWidth.toFloat()
        }

        // The larger ratio makes the image cover the view on both axes. For example, a 1000x500
        // view with a 400x400 image gives scale max(2.5, 1.25) = 2.5, so the scaled image is
        // 1000x1000, textureWidth is 1.0 and textureHeight is 2.0.
        val scale = Math.max(rotatedWidth / imageWidth, rotatedHeight / imageHeight)
        val scaledWidth = Math.round(imageWidth * scale)
        val scaledHeight = Math.round(imageHeight * scale)

        val textureWidth = scaledWidth / rotatedWidth
        val textureHeight = scaledHeight / rotatedHeight

        var coordinateVertices = QUAD_VERTICES
        var coordinateTextures = TextureRotationUtil.getRotation(rotation, false, false)

        if (scaleType == GPUImage.ScaleType.CENTER_CROP) {
            // Vertices fill the whole screen.
            // Texture is scaled in viewport and some part disappears.
            val distHorizontal = (1 - 1 / textureWidth) / 2
            // In the example, distHorizontal is 0 and distVertical is (1 - 1/2)/2 = 0.25, so v
            // runs from 0.25 to 0.75 and only the middle half of the image's height shows.
            val distVertical = (1 - 1 / textureHeight) / 2

            // Each rotated coordinate of 0 becomes dist and each other value becomes 1 - dist,
            // pulling the texture edges inward symmetrically.
            coordinateTextures = floatArrayOf(
                    flipCoordinate(coordinateTextures[0], distHorizontal), flipCoordinate(coordinateTextures[1], distVertical),
                    flipCoordinate(coordinateTextures[2], distHorizontal), flipCoordinate(coordinateTextures[3], distVertical),
                    flipCoordinate(coordinateTextures[4], distHorizontal), flipCoordinate(coordinateTextures[5], distVertical),
                    flipCoordinate(coordinateTextures[6], distHorizontal), flipCoordinate(coordinateTextures[7], distVertical)
            )
        } else {
            // Vertices are scaled instead of the texture.
            coordinateVertices = FloatArray(8)
            // The x values are divided by textureHeight and the y values by textureWidth; in the
            // example x becomes ±0.5 and y stays ±1.
            coordinateVertices[0] = QUAD_VERTICES[0] / textureHeight
            coordinateVertices[1] = QUAD_VERTICES[1] / textureWidth
            coordinateVertices[2] = QUAD_VERTICES[2] / textureHeight
            coordinateVertices[3] = QUAD_VERTICES[3] / textureWidth
            coordinateVertices[4] = QUAD_VERTICES[4] / textureHeight
            coordinateVertices[5] = QUAD_VERTICES[5] / textureWidth
            coordinateVertices[6] = QUAD_VERTICES[6] / textureHeight
            coordinateVertices[7] = QUAD_VERTICES[7] / textureWidth
        }

        // clear resets the position and limit before the write, and position(0) makes GL read from
        // the start.
        vertexBuffer.clear()
        vertexBuffer.put(coordinateVertices).position(0)

        textureBuffer.clear()
        textureBuffer.put(coordinateTextures).position(0)
    }

    /**
     * Any value other than exactly 0 maps to 1 - dist, so this relies on the rotation tables
     * holding only 0 and 1.
     */
    private fun flipCoordinate(value: Float, distVertical: Float): Float {
        return if (value == 0.0f) distVertical else 1 - distVertical
    }

    fun setRotation(rotation: Rotation) {
        this.rotation = rotation

        updateBuffers()
    }

    override fun onSurfaceCreated(unused: GL10, config: EGLConfig) {
        super.onSurfaceCreated(unused, config)

        // White shows wherever the quad does not cover the viewport.
        GLES20.glClearColor(1f, 1f, 1f, 1f)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)

        // The filter is initialized only once a GL context exists; nothing happens when there is
        // no filter.
        filter?.ifNeedInit()
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)

        viewWidth = width
        viewHeight = height

        GLES20.glViewport(0, 0, width, height)
        // A filter must be set by this point, or the !! throws; its program is bound before the
        // size is passed to it.
        GLES20.glUseProgram(filter!!.program)
        filter?.onOutputSizeChanged(width, height)
        updateBuffers()
    }

    override fun onDrawFrame(gl: GL10) {
        super.onDrawFrame(gl)

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        // After deleteTexture, frames show only the clear colour until another bitmap is uploaded.
        if (textureId != -1) filter?.onDraw(textureId, vertexBuffer, textureBuffer)
    }

    override fun processCommand(command: RenderCommand) {
        super.processCommand(command)
        // Types not listed here get no renderer-specific handling beyond the superclass call.
        when(command.commandType){
            SetBitmapCommand.TYPE -> {
                uploadBitmap(command as SetBitmapCommand)
            }
            ReleaseTextureCommand.TYPE -> {
                deleteTexture()
            }
            SetFilterCommand.TYPE -> {
                applyFilter(command as SetFilterCommand)
            }
        }
    }

    private fun uploadBitmap(command: SetBitmapCommand) {
        val bitmap = command.bitmap
        if (bitmap != null) {
            var resizeBitmap: Bitmap? = null
            // Odd-width bitmaps are copied into a new ARGB_8888 bitmap of the same size before
            // upload.
            if (bitmap.width % 2 == 1) {
                resizeBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(resizeBitmap!!)
                canvas.drawARGB(0x00, 0x00, 0x00, 0x00)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                // Detaches the canvas from the copy so the copy can be recycled after upload.
                canvas.setBitmap(null)
            }
            // The previous texture is deleted before a new one replaces it.
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            // Passing -1 asks for a new texture, and false leaves the bitmap unrecycled.
            textureId = OpenGlUtils.loadTexture(resizeBitmap ?: bitmap, -1, false)
            if (bitmap != resizeBitmap && resizeBitmap != null) {
                resizeBitmap.recycle()
            }
            // The sizes come from the source bitmap, then the coordinates are rebuilt for the new
            // aspect ratio.
            imageWidth = bitmap.width
            imageHeight = bitmap.height
            updateBuffers()
        }
    }

    private fun deleteTexture() {
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        textureId = -1
    }

    /**
     * The old filter is destroyed before the new one is initialized, and the new one gets the last
     * known view size, which is 0x0 before onSurfaceChanged.
     */
    private fun applyFilter(command: SetFilterCommand) {
        val newFilter = command.filter.filter
        filter?.destroy()
        filter = newFilter
        filter?.ifNeedInit()
        GLES20.glUseProgram(filter!!.program)
        filter?.onOutputSizeChanged(viewWidth, viewHeight)
    }

    /**
     * Render requests are ignored.
     */
    override fun requestRender() {

    }
}
