/*
 * Keeps a zoom level between 1 and 100, stepped by one per scaleZoom call, and maps it linearly
 * onto a ratio ending at maxZoom; for example, maxZoom 30 at level 50 gives 1 + 29/100*50 = 15.5.
 */
package com.brivirel.coloring_book.camera.legacy

internal open class ZoomController(private val maxZoom: Float) {

    private var zoomLevel = DEFAULT_LEVEL
    private val minLevel = DEFAULT_LEVEL
    private val maxLevel = MAX_LEVEL

    val zoomRatio: Float get() {
        return DEFAULT_LEVEL + (maxZoom - DEFAULT_LEVEL) / maxLevel * zoomLevel
    }

    open fun scaleZoom(scale: Float) {
        if (scale > 1) {
            zoomLevel += 1
        } else {
            zoomLevel -= 1
        }
        zoomLevel = Math.max(minLevel, Math.min(maxLevel, zoomLevel))
    }

    companion object {

        private val DEFAULT_LEVEL = 1
        private val MAX_LEVEL = 100
    }
}
