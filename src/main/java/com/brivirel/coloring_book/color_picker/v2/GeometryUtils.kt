/*
 * Angle and distance helpers for the color picker views. All angles are measured in degrees,
 * starting at straight up on screen and growing clockwise. pointX and pointY place a point on a
 * circle. angleBetween gives the direction from the first point to the second, handling vertical
 * and horizontal lines separately so the atan never divides by zero.
 */
package com.brivirel.coloring_book.color_picker.v2

import com.brivirel.coloring_book.k.util.FloatComparator
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object GeometryUtils {

    fun pointX(centerX: Float, radius: Float, angleDegrees: Float): Float {
        // Equals centerX + radius·sin(angle); an angle of 90 gives centerX + radius.
        return centerX - radius * sin(Math.toRadians((-angleDegrees).toDouble())).toFloat()
    }

    fun pointY(centerY: Float, radius: Float, angleDegrees: Float): Float {
        // Equals centerY − radius·cos(angle); an angle of 0 gives centerY − radius, which is above
        // the center.
        return centerY - radius * cos(Math.toRadians((-angleDegrees).toDouble())).toFloat()
    }

    fun angleBetween(x0: Float, y0: Float, x1: Float, y1: Float): Float {
        // The result lies in [0, 360), and coincident points give 0.
        return axisAlignedAngle(x0, y0, x1, y1) ?: lineAngle(x0, y0, x1, y1)
    }

    /**
     * Plain Euclidean distance, returned as a Double.
     */
    fun distance(x0: Float, y0: Float, x1: Float, y1: Float): Double {
        val xOffset = x0 - x1
        val yOffset = y0 - y1
        return sqrt((xOffset * xOffset + yOffset * yOffset).toDouble())
    }

    private fun axisAlignedAngle(x0: Float, y0: Float, x1: Float, y1: Float): Float? {
        return when {
            // 0 or 180 degrees
            FloatComparator.isEqual(x1, x0) -> if (y1 <= y0) 0.0f else 180.0f
            // 270 or 90 degrees
            FloatComparator.isEqual(y1, y0) -> if (x1 < x0) 270.0f else 90.0f
            else -> null
        }
    }

    private fun lineAngle(x0: Float, y0: Float, x1: Float, y1: Float): Float {
        // atan(dx/dy) gives the angle from vertical, and the cases below pick the quadrant. For
        // example, dx=1 and dy=−1 gives −45, which becomes 45 (up-right), and dx=−1 and dy=1 gives
        // −45, which becomes 225.
        val acuteAngle = Math.toDegrees(atan(((x1 - x0) / (y1 - y0)).toDouble())).toFloat()

        return when {
            x1 > x0 && y1 < y0 -> -acuteAngle
            x1 > x0 && y1 > y0 -> 180f - acuteAngle
            x1 < x0 && y1 < y0 -> 360f - acuteAngle
            x1 < x0 && y1 > y0 -> 180f - acuteAngle
            else -> acuteAngle
        }
    }
}
