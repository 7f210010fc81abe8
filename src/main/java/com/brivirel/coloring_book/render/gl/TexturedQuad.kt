package com.brivirel.coloring_book.render.gl

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

/**
 * A base class for drawing full-screen textured quads.
 * It is responsible for the geometry, texture coordinates, and index buffers.
 */
open class TexturedQuad {

    /**
     * Protected so a subclass can replace the vertex data after construction.
     */
    protected var vertexBuffer: FloatBuffer
    private var texCoordBuffer: FloatBuffer
    private var indexBuffer: ShortBuffer

    init {
        // Vertices are top-left, top-right, bottom-left, bottom-right, covering all of clip space.
        val vertices = floatArrayOf(
                // Position (X, Y)
                -1.0f, 1.0f, 1.0f, 1.0f,
                -1.0f, -1.0f, 1.0f, -1.0f)
        // The top vertices take v = 1 to match the bottom-left origin of GL textures.
        val textureCoordinates = floatArrayOf(
                0.0f, 1.0f, 1.0f, 1.0f,
                0.0f, 0.0f, 1.0f, 0.0f
        )
        // Triangles (0,1,2) and (1,3,2) share one winding and cover the quad.
        val drawingOrder = shortArrayOf(0, 1, 2, 1, 3, 2)

        // Initialize vertex byte buffer.
        val bb = ByteBuffer.allocateDirect(vertices.size * 4)
        // GL reads the raw bytes, so native byte order is required. Each float takes 4 bytes.
        bb.order(ByteOrder.nativeOrder())
        vertexBuffer = bb.asFloatBuffer()
        vertexBuffer.put(vertices)
        // Rewinds so GL reads from the first element.
        vertexBuffer.position(0)

        // Initialize tex coords byte buffer.
        val cb = ByteBuffer.allocateDirect(textureCoordinates.size * 4)
        cb.order(ByteOrder.nativeOrder())
        texCoordBuffer = cb.asFloatBuffer()
        texCoordBuffer.put(textureCoordinates)
        texCoordBuffer.position(0)

        // Initialize index byte buffer.
        val dlb = ByteBuffer.allocateDirect(drawingOrder.size * 2)
        dlb.order(ByteOrder.nativeOrder())
        indexBuffer = dlb.asShortBuffer()
        indexBuffer.put(drawingOrder)
        indexBuffer.position(0)
    }

    /**
     * Binds the buffers and issues the draw call.
     * The texture binding and uniform setting must be handled by the caller.
     */
    fun draw(positionLocation: Int, texCoordLocation: Int) {
        GLES20.glEnableVertexAttribArray(positionLocation)
        // The stride is 8 bytes: two floats per vertex.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer)

        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer)

        // remaining() is 6 only while the index buffer position stays at 0.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.remaining(), GLES20.GL_UNSIGNED_SHORT, indexBuffer)

        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(texCoordLocation)
    }
}
