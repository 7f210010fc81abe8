package com.brivirel.coloring_book.render.gl

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A full-screen textured quad that is scaled to preserve the aspect
 * ratio of its content within the available surface.
 */
class AspectFitQuad : TexturedQuad() {

    var scaleX: Float = 1.0f
        set(value) {
            field = value
            // Each setter rebuilds the vertex buffer, so setting both scales builds it twice.
            updateVertices(scaleX, scaleY)
        }

    var scaleY: Float = 1.0f
        set(value) {
            field = value
            updateVertices(scaleX, scaleY)
        }

    private fun updateVertices(scaleX: Float, scaleY: Float) {
        // Calculate the position coordinates based on the scale to achieve a "fit" effect.
        val ratio = 1.0f / scaleX
        val ratio2 = 1.0f / scaleY

        // Example: scaleX 2 and scaleY 1 give ratio 0.5 and ratio2 1, so x = 1 and y = 0.5.
        // Swapping the scales gives x = 0.5 and y = 1.
        val x = if (ratio > ratio2) ratio2 / ratio else 1.0f
        val y = if (ratio > ratio2) 1.0f else ratio / ratio2

        val vertices = floatArrayOf(
                -x, y,      // Top-Left
                x, y,       // Top-Right
                -x, -y,     // Bottom-Left
                x, -y       // Bottom-Right
        )

        val bb = ByteBuffer.allocateDirect(vertices.size * 4)
        bb.order(ByteOrder.nativeOrder())
        // Only positions are replaced. Texture coordinates and indices keep the base buffers.
        vertexBuffer = bb.asFloatBuffer()
        vertexBuffer.put(vertices)
        vertexBuffer.position(0)
    }
}
