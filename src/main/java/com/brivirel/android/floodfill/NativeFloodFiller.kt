/*
 * Implements FloodFiller by binding every method to native code in the flood-fill library, so each
 * call passes its bitmaps, coordinates and options straight across JNI with no Kotlin logic. The
 * library is loaded in the companion's static initializer, which runs when the class is first
 * initialized, before any external method can be invoked.
 */
package com.brivirel.android.floodfill

import android.graphics.Bitmap
import android.graphics.Rect

class NativeFloodFiller : FloodFiller {

    companion object {
        init {
            // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the
            // class fails to initialize.
            System.loadLibrary("flood-fill")
        }
    }

    override external fun fillRegion(
        source: Bitmap,
        target: Bitmap,
        x: Int,
        y: Int,
        color: Int,
        tolerance: Int,
        smooth: Boolean,
        clipRect: Rect
    )

    override external fun fillRegionWithGradient(
        source: Bitmap,
        target: Bitmap,
        x: Int,
        y: Int,
        startColor: Int,
        endColor: Int,
        angle: Int,
        smooth: Boolean,
        clipRect: Rect,
        alpha: Int
    )

    override external fun fillRegionWithTexture(
        source: Bitmap,
        target: Bitmap,
        x: Int,
        y: Int,
        tolerance: Int,
        alpha: Int,
        smooth: Boolean,
        clipRect: Rect,
        textureBitmap: Bitmap
    )

    /**
     * Returns an Int rather than a Boolean; what its values mean is set by the native side.
     */
    override external fun isTheSameImportColor(
        bitmap1: Bitmap,
        bitmap2: Bitmap,
        x: Int,
        y: Int,
        tolerance: Int
    ): Int

    override external fun isTheSameTextureColor(
        bitmap1: Bitmap,
        bitmap2: Bitmap,
        x: Int,
        y: Int,
        tolerance: Int
    ): Int
}
