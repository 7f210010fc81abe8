/*
 * Wraps a VignetteFilter under the id "Vignette". setRadius writes the filter's radius, strength
 * reads it back, and topLeftOffset is exposed read-only. Any two VignetteItem objects compare
 * equal.
 */
package com.brivirel.coloring_book.filter.item

import com.brivirel.coloring_book.gl.filter.gpu.VignetteFilter

class VignetteItem : FilterItem<VignetteFilter>("Vignette", VignetteFilter()) {

    init {
        filter.allStrength
        filter.cornerColor
        filter.topLeftOffset
    }

    fun setRadius(radius: Float) {
        filter.radius = radius
    }

    /** The strength that setRadius gave (ShareSurfaceView's vignette). */
    val strength: Float
        get() = filter.radius

    val topLeftOffset: Float
        get() = filter.topLeftOffset

    override fun equals(o: Any?): Boolean {
        return VignetteItem::class.java == o?.javaClass
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
