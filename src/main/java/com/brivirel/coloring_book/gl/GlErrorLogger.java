/*
 * Logs the current GL error, if any, as hex after the operation name; glGetError clears the flag
 * it returns.
 */
package com.brivirel.coloring_book.gl;

import android.opengl.GLES20;

import timber.log.Timber;

public class GlErrorLogger {

    public static void checkGlError(String glOperation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = glOperation + ": glError 0x" + Integer.toHexString(error);
            Timber.e(msg);
        }
    }
}
