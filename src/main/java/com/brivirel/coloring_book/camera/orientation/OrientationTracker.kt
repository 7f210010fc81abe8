/*
 * Reports the display rotation in degrees to subclasses. start enables a sensor listener and
 * dispatches the current rotation at once. Each later sensor event rechecks the display rotation
 * and dispatches only when it has changed. stop disables the listener.
 */
package com.brivirel.coloring_book.camera.orientation

import android.content.Context
import android.util.SparseIntArray
import android.view.OrientationEventListener
import android.view.WindowManager

/**
 * Keep tracking orientation changes.
 */
internal abstract class OrientationTracker(context: Context) {
    companion object {
        /**
         * Maps the display rotation (0 to 3) to degrees
         */
        val rotationDegrees = SparseIntArray()

        init {
            rotationDegrees.put(0, 0)
            rotationDegrees.put(1, 90)
            rotationDegrees.put(2, 180)
            rotationDegrees.put(3, 270)
        }
    }

    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    private val orientationListener = object : OrientationEventListener(context) {
        // Starts at -1, outside the 0 to 3 rotation range, so the first usable event dispatches
        // even if start already reported the same rotation.
        private var lastRotation = -1

        override fun onOrientationChanged(orientation: Int) {
            // The sensor angle is used only to skip unknown readings; the display rotation decides
            // what gets reported.
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN || windowManager.defaultDisplay == null) {
                return
            }
            val display = windowManager.defaultDisplay
            val rotation = display.rotation
            if (rotation != lastRotation) {
                lastRotation = rotation
                // Example: rotation 1 maps to 90 degrees.
                dispatchRotation(rotationDegrees.get(rotation))
            }//screen orientation changed
        }
    }

    fun stop() = orientationListener.disable()

    fun start() {
        orientationListener.enable()

        // handle initial orientation
        val display = windowManager.defaultDisplay
        dispatchRotation(rotationDegrees.get(display.rotation))
    }

    fun dispatchRotation(orientation: Int) {
        onRotationChanged(orientation)
    }

    /**
     * on orientation changed
     *
     * @param orientation orientation in degrees
     */
    abstract fun onRotationChanged(orientation: Int)
}
