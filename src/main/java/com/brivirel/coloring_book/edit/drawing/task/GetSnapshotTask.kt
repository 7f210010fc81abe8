/*
 * Reads the whole current framebuffer into a direct RGBA byte buffer and wraps it, with its size,
 * in a Snapshot. doTask checks the initialized callback, fetches the framebuffer, runs the
 * supplied action, binds the framebuffer through the optional state cache and then reads pixels.
 * Snapshot stays null when not initialized or when no framebuffer is returned.
 */
package com.brivirel.coloring_book.edit.drawing.task

import android.graphics.Rect
import android.opengl.GLES20

import com.brivirel.coloring_book.edit.drawing.view.Snapshot
import com.brivirel.coloring_book.gl.GlStateCache
import com.brivirel.coloring_book.gl.RenderTarget

import java.nio.ByteBuffer
import java.nio.ByteOrder

internal class GetSnapshotTask(
        private val glContext: GlStateCache?,

        private val isInitializedAction: () -> Boolean,
        /**
         * The framebuffer to read pixels from, read on the render thread when the task runs
         */
        private val glFramebufferAction: () -> RenderTarget?,

        private val onDoTaskAction: Runnable) : SyncRendererTask() {

    var snapshot: Snapshot? = null
        private set

    private fun readPixels(rect: Rect, framebuffer: RenderTarget): ByteBuffer {
        glContext?.bindFramebuffer(framebuffer)
        val width = rect.width()
        val height = rect.height()
        // Four bytes per RGBA pixel, so a 100x50 rect needs 20,000 bytes.
        val buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())

        GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4)
        // GL rows count from the bottom, so the lower edge is framebuffer height minus
        // rect.bottom; for the full rect this gives 0.
        GLES20.glReadPixels(rect.left, framebuffer.height - rect.bottom, width, height,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
        return buffer
    }

    override fun doTask() {
        if (!isInitializedAction()) return

        val glFramebuffer = glFramebufferAction()
        if (glFramebuffer != null) {
            onDoTaskAction.run()

            val rect = Rect(0, 0, glFramebuffer.width, glFramebuffer.height)
            val buffer = readPixels(rect, glFramebuffer)
            snapshot = Snapshot()
            snapshot?.buffer = buffer
            snapshot?.width = glFramebuffer.width
            snapshot?.height = glFramebuffer.height
        }
    }
}
