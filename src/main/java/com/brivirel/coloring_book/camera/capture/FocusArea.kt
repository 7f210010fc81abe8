/*
 * Keeps a rectangle inside a width by height frame that shrinks as zoom grows. It stays centred on
 * the previous area's centre and is shifted back inside the frame when it would cross an edge.
 * focusArea returns the live Rect itself.
 */
package com.brivirel.coloring_book.camera.capture

import android.graphics.Rect
import com.brivirel.coloring_book.camera.legacy.ZoomController
import kotlin.math.floor

internal class FocusArea(zoom: Float,
                         private val width: Int,
                         private val height: Int) : ZoomController(zoom) {

    private val area = Rect(0, 0, width, height)
    private var centerX = area.centerX()
    private var centerY = area.centerY()

    init {
        val dx = area.width().toFloat()
        val dy = area.height().toFloat()
    }

    override fun scaleZoom(zoom: Float) {
        super.scaleZoom(zoom)
        // Half-extents: width 1000 at zoomRatio 2.0 gives floor(1000 / 2 / 2) = 250, so the area
        // spans 500 units around the centre.
        val focusWidth = floor(width.toDouble() / zoomRatio / 2.0).toInt()
        val focusHeight = floor(height.toDouble() / zoomRatio / 2.0).toInt()

        var xCoordinate = centerX
        var yCoordinate = centerY
        // Clamping keeps the whole rectangle within 0..width; the y axis is handled the same way.
        if (xCoordinate + focusWidth > width) {
            xCoordinate = width - focusWidth
        } else if (xCoordinate - focusWidth < 0) {
            xCoordinate = focusWidth
        }

        if (centerY + focusHeight > height) {
            yCoordinate = height - focusHeight
        } else if (centerY - focusHeight < 0) {
            yCoordinate = focusHeight
        }
        area.set(xCoordinate - focusWidth, yCoordinate - focusHeight, xCoordinate + focusWidth, yCoordinate + focusHeight)
        area.width().toFloat()
        area.height().toFloat()
        centerX = area.centerX()
        centerY = area.centerY()
    }

    val focusArea: Rect
        get() = area
}
