package com.brivirel.android.floodfill

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * Every fill takes a source and a target bitmap, a seed point, a smooth flag and a clip rect
 * bounding the filled area. The Int parameters are positional and easy to swap: alpha comes last
 * in fillRegionWithGradient but directly after tolerance in fillRegionWithTexture. The gradient
 * fill takes an angle and no tolerance. Both color checks return an Int rather than a Boolean and
 * share one parameter list, so callers must keep bitmap1 and bitmap2 in the order the
 * implementation expects.
 */
interface FloodFiller {
    /**
     * Flood fills the image with specified color starting from (x, y) point.
     *
     * @param source a source image.
     * @param target a target image.
     * @param x X axis coordinate.
     * @param y Y axis coordinate.
     * @param color a color to be used for filling.
     * @param tolerance a color matching tolerance.
     * @param smooth `true` if edges should be smoothed, `false` otherwise.
     * @param clipRect a rect that bounds area on an image to be used for flood filling.
     */
    fun fillRegion(
        source: Bitmap,
        target: Bitmap,
        x: Int,
        y: Int,
        color: Int,
        tolerance: Int,
        smooth: Boolean,
        clipRect: Rect
    )

    /**
     * Flood fills the image with specified gradient starting from (x, y) point.
     *
     * @param source a source image.
     * @param target a target image.
     * @param x X axis coordinate.
     * @param y Y axis coordinate.
     * @param startColor a gradient start color.
     * @param endColor a gradient end color.
     * @param angle the gradient angle.
     * @param smooth `true` if edges should be smoothed, `false` otherwise.
     * @param clipRect a rect that bounds area on an image to be used for flood filling.
     */
    fun fillRegionWithGradient(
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

    /**
     * Flood fills the image with specified texture starting from (x, y) point.
     *
     * @param source a source image.
     * @param target a target image.
     * @param x X axis coordinate.
     * @param y Y axis coordinate.
     * @param tolerance a color matching tolerance.
     * @param smooth `true` if edges should be smoothed, `false` otherwise.
     * @param clipRect a rect that bounds area on an image to be used for flood filling.
     * @param textureBitmap a texture bitmap.
     */
    fun fillRegionWithTexture(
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
     * Checks if two colors are the same within specified tolerance.
     *
     * @param bitmap1 the first image for color comparison.
     * @param bitmap2 the second image for color comparison.
     * @param x X axis coordinate.
     * @param y Y axis coordinate.
     * @param tolerance a color matching tolerance.
     */
    fun isTheSameImportColor(
        bitmap1: Bitmap,
        bitmap2: Bitmap,
        x: Int,
        y: Int,
        tolerance: Int
    ): Int

    /**
     * Checks if two texture colors are the same within specified tolerance.
     *
     * @param bitmap1 the first image for color comparison.
     * @param bitmap2 the second image for color comparison.
     * @param x X axis coordinate.
     * @param y Y axis coordinate.
     * @param tolerance a color matching tolerance.
     */
    fun isTheSameTextureColor(
        bitmap1: Bitmap,
        bitmap2: Bitmap,
        x: Int,
        y: Int,
        tolerance: Int
    ): Int
}
