/*
 * Turns accelerometer readings into parallax offsets and a tilt angle for a ParallaxListener. Once
 * it is added as an observer of a Lifecycle, it registers for the default accelerometer on start
 * and unregisters on stop. Each event low-pass filters the x and y values and reports both,
 * scaled, as offsets. It reports an angle only when y leads x by more than 0.35 and the angle
 * stays within ±80 degrees.
 */
package com.brivirel.coloring_book.onboarding

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.brivirel.coloring_book.k.util.DimensionUtils
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.sqrt

class Parallax(
    private val sensorManager: SensorManager,
    private val parallaxListener: ParallaxListener
) : LifecycleObserver, SensorEventListener {

    /**
     * The sensor is looked up on the first registration, not at construction, and is null on
     * devices without an accelerometer.
     */
    private val accelerometerLazy = lazy { sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) }
    private val accelerometer: Sensor? get() = accelerometerLazy.value
    // filtering values
    private val smoothedValues = arrayOf(9.81, 9.81)

    override fun onSensorChanged(event: SensorEvent) {

        val baseShift = DimensionUtils.dpToPx(10)

        // smoothing accelerometer data
        val alpha: Double = 0.8
        // Exponential smoothing: for example, a stored 9.81 and a reading of 0 give 9.81 × 0.8 + 0
        // × 0.2 = 7.848.
        smoothedValues[0] = smoothedValues[0] * alpha + event.values[0] * (1 - alpha)
        smoothedValues[1] = smoothedValues[1] * alpha + event.values[1] * (1 - alpha)

        val diff = smoothedValues[1] - smoothedValues[0]

        parallaxListener.onOffsetChanged(
            (smoothedValues[0] * baseShift).toFloat(),
            (smoothedValues[1] * baseShift).toFloat()
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && diff > 0.35) {
            val alphaTilt = 0.0

            val angle = calculateTiltAngle(
                0f, 0f,
                (alphaTilt + smoothedValues[0]).toFloat(),
                (alphaTilt + smoothedValues[1]).toFloat()
            )
            // Angles outside ±80, including the 1000 default, are dropped; for example, x = -9 and
            // y = 1 give asin(1/9.06) ≈ 6.3° and an angle of ≈ -83.7, so nothing is reported.
            if (angle <= 80 && angle >= -80)
                parallaxListener.onTiltChanged(angle)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun startParallax() {
        // Sampling period in microseconds, about 16 ms between events.
        val sensorDelay = 16000
        sensorManager.registerListener(this, accelerometer, sensorDelay)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stopParallax() {
        sensorManager.unregisterListener(this)
    }

    private fun calculateTiltAngle(startX: Float, startY: Float, tiltX: Float, tiltY: Float): Float {
        val differenceX = abs(tiltX) - abs(startX)
        val differenceY = abs(tiltY) - abs(startY)
        val hypotenuse = sqrt(
            Math.pow(differenceX.toDouble(), 2.0) + Math.pow(differenceY.toDouble(), 2.0)
        ).toFloat()
        var angle = 1000f
        val angleAfterShift = Math.toDegrees(
            asin(
                (abs(differenceY) / hypotenuse).toDouble()
            )
        ).toFloat()
        // With a zero start point, x = 3 and y = 4 give a hypotenuse of 5, asin(0.8) ≈ 53.1° and
        // an angle of ≈ 36.9; x = -3 and y = 4 take the next branch and give ≈ -36.9.
        if (tiltX >= startX && tiltY >= startY) {
            angle = 90 - angleAfterShift
        } else if (!(tiltX >= startX && tiltY <= startY || tiltX <= startX && tiltY <= startY)) {
            // a tilt below the start point keeps the out-of-range default
            angle = if (tiltX <= startX && tiltY >= startY) (90 - angleAfterShift) * -1 else 0f
        }
        return angle

    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    interface ParallaxListener {
        fun onTiltChanged(angle: Float)
        fun onOffsetChanged(x: Float, y: Float)
    }
}
