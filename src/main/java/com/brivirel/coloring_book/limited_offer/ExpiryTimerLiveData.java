/*
 * Publishes the time left on the limited offer while the LiveData has active observers. When it
 * becomes active, it subscribes to the stored offer end time and starts a CountDownTimer for each
 * end time it receives, cancelling the previous one. Observers get the remaining milliseconds
 * about once a second, then 0. When the last observer leaves, the subscription and the timer are
 * both dropped.
 */
package com.brivirel.coloring_book.limited_offer;

import android.os.CountDownTimer;

import androidx.lifecycle.LiveData;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ExpiryTimerLiveData extends LiveData<Long> {
    private Disposable subscription;
    private CountDownTimer timer;

    private void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    protected void onActive() {
        // Each emitted end time restarts the countdown, so changing the stored end time while this
        // is observed replaces the running timer.
        this.subscription = LimitedOfferManager.getInstance().observeExpiry().subscribe((Consumer<Long>) endTime -> {
            startTimer(endTime);
        });
    }

    @Override
    protected void onInactive() {
        if (this.subscription != null) {
            this.subscription.dispose();
            this.subscription = null;
        }
        cancelTimer();
    }

    // Counts down to the given end time, publishing the remaining milliseconds every second.
    private void startTimer(long endTime) {
        cancelTimer();
        // An end time of 0 means no offer, so observers get 0 at once and no timer is created.
        if (endTime == 0) {
            postValue(0L);
            return;
        }
        // The duration is measured from now. For example, an end time 10 s ahead gives ticks near
        // 10000, 9000, and so on, one second apart.
        this.timer = new CountDownTimer(endTime - System.currentTimeMillis(), 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                postValue(Long.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                postValue(0L);
                // Clears the reference so a later cancelTimer does not act on a timer that has
                // already finished.
                timer = null;
            }
        };
        this.timer.start();
    }
}
