/*
 * Records user activity at the granularity of a fixed interval. onScreenTouched sets a flag and
 * notifies listeners immediately. An RxJava interval running while started turns that flag into a
 * new lastActivityTime on its next tick. start and stop are idempotent, and lastActivityTime stays
 * 0 until the first start.
 */
package com.brivirel.coloring_book.nightstand.monitor;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class UserActivityTimer {

    private List<TouchListener> listeners = new LinkedList<>();
    private long timeoutMillis;
    /**
     * Written by the interval thread and read by Handler callbacks on other threads, hence
     * volatile.
     */
    private volatile long lastActivityTime;

    private Disposable disposable;
    private boolean started;
    /**
     * Set on the touch thread and cleared on the interval thread, hence volatile.
     */
    private volatile boolean touched;

    public UserActivityTimer(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    private void startTimer() {
        if (disposable != null) {
            return;
        }

        lastActivityTime = System.currentTimeMillis();

        touched = false;
        // Example: with a 10000 ms interval, a touch at 3 s is recorded as activity at the 10 s
        // tick, so the recorded time can lag a touch by up to one interval.
        disposable = Observable.interval(timeoutMillis, TimeUnit.MILLISECONDS)
                .subscribe((io.reactivex.functions.Consumer<Long>) tick -> {
                    if (touched) {
                        Timber.d("Screen is touched");
                        touched = false;
                        lastActivityTime = System.currentTimeMillis();
                    } else {
                        Timber.d("Screen is not touched");
                    }
                });
    }

    private void stopTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public long getLastActivityTime() {
        return lastActivityTime;
    }

    public void onScreenTouched() {
        touched = true;

        // Listeners run synchronously on the touching thread, before the next tick has updated
        // lastActivityTime.
        if (!listeners.isEmpty()) {
            for (TouchListener l : listeners) {
                l.onTouched();
            }
        }
    }

    public void stop() {
        if (!started) {
            return;
        }

        // Stopping disposes the interval but keeps lastActivityTime; a later start resets it to
        // the current time.
        started = false;
        stopTimer();
    }

    public void start() {
        if (started) {
            return;
        }

        started = true;
        startTimer();
    }

    public void addListener(TouchListener l) {
        listeners.add(l);
    }

    public static interface TouchListener {
        void onTouched();
    }
}
