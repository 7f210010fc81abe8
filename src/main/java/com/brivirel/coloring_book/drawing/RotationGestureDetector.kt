/*
 * Follows two pointers and reports how far the line between them has turned, in degrees. The angle
 * is measured against the positions captured when the second finger lands. Each move passes the
 * listener only the change since the previous move, so summing the deltas gives the total turn.
 * Every event is claimed by returning true.
 */
package com.brivirel.coloring_book.drawing

import android.view.MotionEvent
import kotlin.math.atan2

class RotationGestureDetector(private val listener: Listener?) {
    /**
     * Both ids hold ACTIVE_POINTER_ID, -1, when no pointer is tracked, and moves are ignored until
     * both are set.
     */
    private var primaryPointerId = ACTIVE_POINTER_ID
    private var startX1 = 0f
    private var startY1 = 0f
    private var secondaryPointerId = ACTIVE_POINTER_ID
    private var startX2 = 0f
    private var startY2 = 0f
    private var angle = 0f
    private var previousAngle = 0f

    interface Listener {
        fun onRotate(angle: Float)
    }

    fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> primaryPointerId = motionEvent.getPointerId(motionEvent.actionIndex)
            MotionEvent.ACTION_POINTER_DOWN -> {
                secondaryPointerId = motionEvent.getPointerId(motionEvent.actionIndex)
                // With previousAngle at zero, the first delta of a new two-finger gesture equals
                // its whole angle from these start positions.
                previousAngle = 0f
                startX1 = motionEvent.getX(motionEvent.findPointerIndex(primaryPointerId))
                startY1 = motionEvent.getY(motionEvent.findPointerIndex(primaryPointerId))
                startX2 = motionEvent.getX(motionEvent.findPointerIndex(secondaryPointerId))
                startY2 = motionEvent.getY(motionEvent.findPointerIndex(secondaryPointerId))
            }
            MotionEvent.ACTION_MOVE -> if (primaryPointerId != ACTIVE_POINTER_ID &&
                secondaryPointerId != ACTIVE_POINTER_ID) {
                val x2 = motionEvent.getX(motionEvent.findPointerIndex(secondaryPointerId))
                val y2 = motionEvent.getY(motionEvent.findPointerIndex(secondaryPointerId))
                val x1 = motionEvent.getX(motionEvent.findPointerIndex(primaryPointerId))
                val y1 = motionEvent.getY(motionEvent.findPointerIndex(primaryPointerId))
                // Example: primary stays at (0,0) while secondary moves from (100,0) to (0,100).
                // The start angle is 0 and the current angle is 90, so the result is -90.
                angle = computeAngle(startX2, startY2, startX1, startY1, x2, y2, x1, y1)
                listener?.onRotate(angle - previousAngle)
                previousAngle = angle
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (motionEvent.getPointerId(motionEvent.actionIndex) == primaryPointerId) {
                    // When the primary finger lifts, the pointer at index 1 or 0, whichever did
                    // not lift, becomes primary.
                    primaryPointerId = motionEvent.getPointerId(if (motionEvent.actionIndex == 0) 1 else 0)
                }
                secondaryPointerId = ACTIVE_POINTER_ID
            }
            MotionEvent.ACTION_UP -> {
                // By this point an earlier ACTION_POINTER_UP has cleared the secondary id in a
                // two-finger gesture.
                primaryPointerId = ACTIVE_POINTER_ID
                previousAngle = 0f
            }
            MotionEvent.ACTION_CANCEL -> {
                primaryPointerId = ACTIVE_POINTER_ID
                secondaryPointerId = ACTIVE_POINTER_ID
            }
        }
        return true
    }

    private fun computeAngle(tailX1: Float, tailY1: Float, headX1: Float, headY1: Float,
                             tailX2: Float, tailY2: Float, headX2: Float, headY2: Float): Float {
        val angle1 = atan2((tailY1 - headY1).toDouble(), (tailX1 - headX1).toDouble()).toFloat()
        val angle2 = atan2((tailY2 - headY2).toDouble(), (tailX2 - headX2).toDouble()).toFloat()
        // Each atan2 lies in -180..180 degrees, so the difference lies in -360..360. The % keeps
        // the sign and only maps ±360 to 0.
        return Math.toDegrees((angle1 - angle2).toDouble()).toFloat() % 360
    }

    companion object {
        private const val ACTIVE_POINTER_ID = -1
    }
}
