package com.brivirel.coloring_book.magic_background.drawing

/**
 * Keeps a scale factor within the bounds the magic background allows.
 */
object ScaleLimiter {

    @JvmStatic
    fun clamp(scale: Float, min: Float, max: Float): Float = scale.coerceIn(min, max)
}
