package com.brivirel.coloring_book.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Direct float buffers for vertex data, reused from frame to frame.
 */
public final class FloatBufferUtils {

    /** Buffers allocated in the current frame. */
    private static int allocatedInFrame;

    private FloatBufferUtils() {
    }

    /**
     * Writes values into buffer, allocating a new direct buffer when buffer is null or too small,
     * and returns it rewound.
     */
    public static FloatBuffer update(FloatBuffer buffer, float[] values) {
        if (buffer == null || buffer.capacity() < values.length) {
            buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            allocatedInFrame++;
        }
        buffer.rewind();
        buffer.put(values);
        buffer.rewind();
        return buffer;
    }

    /** Ends the frame's bookkeeping and logs the buffers allocated in it. */
    public static void endFrame() {
        if (allocatedInFrame > 0) {
            timber.log.Timber.d("Float buffers allocated in frame: %d", allocatedInFrame);
        }
        allocatedInFrame = 0;
    }

    public static boolean isFramebufferComplete() {
        return android.opengl.GLES20.glCheckFramebufferStatus(android.opengl.GLES20.GL_FRAMEBUFFER)
                == android.opengl.GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    /** Logs a pending GL error. */
    public static void checkError() {
        GlErrorLogger.checkGlError("frame");
    }
}
