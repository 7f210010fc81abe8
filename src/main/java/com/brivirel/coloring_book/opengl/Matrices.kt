package com.brivirel.coloring_book.opengl

import android.opengl.Matrix

/**
 * A set of helper matrices for rendering.
 */
object Matrices {
    /**
     * Shared 4x4 identity matrix. The array is mutable, so callers must not write into it.
     */
    val identityMatrix =
        FloatArray(16).apply {
            Matrix.setIdentityM(this, 0)
        }

}
