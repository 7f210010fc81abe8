/*
 * Turns accelerometer readings into parallax offsets and a tilt angle for a ParallaxListener while
 * its lifecycle owner is started. startParallax registers for the accelerometer, looked up on
 * first use, and stopParallax unregisters. In between, each reading is smoothed into the gravity
 * array and reported as offsets. When the smoothed y exceeds x by more than 0.35, the reading is
 * also turned into a tilt angle and a third of it is forwarded if it lies within ±80 degrees.
 */
package com.brivirel.coloring_book.christmas.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.brivirel.mandala.coloring.book.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ChristmasTreeParallaxManager implements LifecycleObserver, SensorEventListener {
    public static final Companion Companion = new Companion();
    private final Lazy accelerometer$delegate;
    private final Double[] gravity;
    private final ParallaxListener parallaxListener;
    private final Resources resources;
    private final SensorManager sensorManager;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void startParallax() {
        // Sampling period in microseconds
        this.sensorManager.registerListener(this, getAccelerometer(), 16000);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void stopParallax() {
        this.sensorManager.unregisterListener(this);
    }

    public interface ParallaxListener {
        void onOffsetChanged(double offsetX, double offsetY);

        void onTiltChanged(float angle);
    }

    /**
     * Gives the direction from (x1, y1) to (x2, y2) measured from the y axis, with angle =
     * asin(|dy| / length). When x2 >= x1 and y2 >= y1 it returns 90 - angle; when x2 < x1 and y2 >
     * y1 it returns angle - 90; other directions keep 1000, which fails the caller's range check.
     * For example, (0,0) to (3,4) gives 36.87 and (0,0) to (-3,4) gives -36.87.
     */
    private final float computeTiltAngle(float x1, float y1, float x2, float y2) {
        float angle = (float) Math.toDegrees(Math.asin(Math.abs(Math.abs(y2) - Math.abs(y1)) / (float) Math.sqrt(Math.pow(Math.abs(x2) - Math.abs(x1), 2.0d) + Math.pow(Math.abs(y2) - Math.abs(y1), 2.0d))));
        float tiltAngle = 1000.0f;
        if (x2 >= x1 && y2 >= y1) {
            tiltAngle = 90 - angle;
        } else if (x2 < x1 || y2 > y1) {
            if (x2 > x1 || y2 > y1) {
                if (x2 > x1 || y2 < y1) {
                    tiltAngle = 0.0f;
                } else {
                    tiltAngle = angle - 90;
                }
            }
        }
        return tiltAngle;
    }

    private final Sensor getAccelerometer() {
        return (Sensor) this.accelerometer$delegate.getValue();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Read on every event; getDimension returns the value in pixels.
        float dimension = this.resources.getDimension(R.dimen.translation_christmas_correction);
        // Low-pass filter over the accelerometer readings
        Double[] filtered = this.gravity;
        // Each axis keeps 80% of its previous value and takes about 20% of the new reading;
        // starting from 9.81, a reading of 0 gives 7.848.
        filtered[0] = Double.valueOf((filtered[0].doubleValue() * 0.8d) + (((double) event.values[0]) * 0.19999999999999996d));
        Double[] filteredAgain = this.gravity;
        filteredAgain[1] = Double.valueOf((filteredAgain[1].doubleValue() * 0.8d) + (((double) event.values[1]) * 0.19999999999999996d));
        double difference = this.gravity[1].doubleValue() - this.gravity[0].doubleValue();
        double correction = (double) dimension;
        double gravityX = this.gravity[0].doubleValue();
        double gravityY = this.gravity[1].doubleValue();
        // Offsets are the smoothed values times the correction; gravity 2.0 with a 10 px
        // correction reports 20.
        this.parallaxListener.onOffsetChanged(gravityX * correction, gravityY * correction);
        // Requiring y to exceed x by more than 0.35 also keeps the vector off zero length before
        // computeTiltAngle divides by it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && difference > 0.35d) {
            float tiltAngle = computeTiltAngle(0.0f, 0.0f, (float) this.gravity[0].doubleValue(), (float) this.gravity[1].doubleValue());
            float maxTiltAngle = (float) 80;
            if (tiltAngle <= maxTiltAngle && tiltAngle >= (-maxTiltAngle)) {
                // An angle of -36.87 is passed on as about -12.29.
                this.parallaxListener.onTiltChanged(tiltAngle / ((float) 3));
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public ChristmasTreeParallaxManager(SensorManager sensorManager, Resources resources, ParallaxListener parallaxListener) {
        this.sensorManager = sensorManager;
        this.resources = resources;
        this.parallaxListener = parallaxListener;
        this.accelerometer$delegate = LazyKt.lazy(new AccelerometerProvider(this));
        // Both axes start at 9.81, so the first offsets come from values still settling toward the
        // real readings.
        this.gravity = new Double[]{Double.valueOf(9.81d), Double.valueOf(9.81d)};
    }

    private static final class AccelerometerProvider extends Lambda<Sensor> implements Function0<Sensor> {

        final ChristmasTreeParallaxManager manager;

        AccelerometerProvider(ChristmasTreeParallaxManager christmasTreeParallaxManager) {
            super(0);
            this.manager = christmasTreeParallaxManager;
        }

        @Override
        public final Sensor invoke() {
            // Sensor type 1 is the accelerometer
            return this.manager.sensorManager.getDefaultSensor(1);
        }
    }
}
