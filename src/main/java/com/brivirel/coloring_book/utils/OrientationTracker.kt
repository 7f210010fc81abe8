/*
 * Process-wide singleton that turns the sensor's raw angle into one of four screen orientations
 * and publishes it as LiveData. startListening and stopListening bracket the sensor use. A second
 * start while listening is ignored, and a stop followed by a start creates a new listener.
 */
package com.brivirel.coloring_book.utils

import android.content.pm.ActivityInfo
import android.view.OrientationEventListener
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.App

/**
 * Follows how the device is held while a session runs and tells the screens which orientation
 * (an ActivityInfo.SCREEN_ORIENTATION_* value) to request.
 */
object OrientationTracker {
    /**
     * Written with postValue from the sensor callback, so observers receive values on the main
     * thread, and angles that arrive quickly may collapse into the latest.
     */
    private val orientationLiveData = MutableLiveData<Int>()
    private var listener: OrientationEventListener? = null

    fun getOrientationLiveData(): LiveData<Int> = orientationLiveData

    fun startListening() {
        if (listener != null) return
        listener = object : OrientationEventListener(App.getAppContext()) {
            override fun onOrientationChanged(degrees: Int) {
                // ORIENTATION_UNKNOWN, reported for example when the device lies flat, is skipped,
                // so the last published orientation stays.
                if (degrees == ORIENTATION_UNKNOWN) return
                orientationLiveData.postValue(toScreenOrientation(degrees))
            }
        }.also { it.enable() }
    }

    fun stopListening() {
        listener?.disable()
        listener = null
    }

    /**
     * Adding 45 gives each orientation a 90-degree band centred on its angle; the result is then
     * cut into quarters. For example, 100 gives 145 / 90 = 1, which is reverse landscape, and 350
     * gives 395 % 360 = 35, then 35 / 90 = 0, which is portrait.
     */
    fun toScreenOrientation(degrees: Int): Int = when ((degrees + 45) % 360 / 90) {
        1 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        2 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        3 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    fun getRotationName(orientation: Int): String = when (orientation) {
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> "PORTRAIT"
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> "LANDSCAPE"
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> "REVERSE_PORTRAIT"
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> "REVERSE_LANDSCAPE"
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT -> "SENSOR_PORTRAIT"
        else -> "UNKNOWN $orientation"
    }
}
