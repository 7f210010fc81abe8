/*
 * Emits the same tick value once a minute, aligned to wall-clock minute boundaries, through a
 * PublishSubject. The subject does not replay, so a subscriber sees only ticks after it
 * subscribes.
 */
package com.brivirel.coloring_book.nightstand.monitor;

import android.os.Handler;
import android.text.format.DateUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class BatteryLevelProvider {

    private static final Integer TICK = 1;

    private Runnable tickRunnable;
    private Handler handler;
    private io.reactivex.subjects.Subject<Integer> subject;

    public BatteryLevelProvider() {
        handler = new Handler();
        subject = PublishSubject.create();

        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reschedules itself before emitting, so ticks continue until stop
                // clears the handler.
                handler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
                subject.onNext(TICK);
            }
        };
    }

    public Observable<Integer> start() {
        // Example: 42500 ms into the current minute gives delay 17500, and the extra 1 ms makes
        // the first tick land just past the minute boundary.
        long delay = DateUtils.MINUTE_IN_MILLIS - System.currentTimeMillis() % DateUtils.MINUTE_IN_MILLIS;
        handler.postDelayed(tickRunnable, delay + 1);
        return subject;
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
