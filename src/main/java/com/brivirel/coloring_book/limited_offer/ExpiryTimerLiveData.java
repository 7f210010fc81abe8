package com.brivirel.coloring_book.limited_offer;

import android.os.CountDownTimer;

import androidx.lifecycle.LiveData;

import g.a.e0.c_2;
import g.a.g0.g_2;

public class ExpiryTimerLiveData extends LiveData<Long> {
    private c_2 subscription;
    private CountDownTimer timer;

    private void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    protected void d() {
        // Restarts the countdown each time the stored end time changes.
        this.subscription = LimitedOfferManager.getInstance().observeExpiry().b((g_2<Long>) endTime -> {
            startTimer(endTime);
        });
    }

    @Override
    protected void e() {
        if (this.subscription != null) {
            this.subscription.dispose();
            this.subscription = null;
        }
        cancelTimer();
    }

    // Counts down to the given end time, publishing the remaining milliseconds every second.
    private void startTimer(long endTime) {
        // The previous countdown is cancelled first so only one timer publishes at a time.
        cancelTimer();
        if (endTime == 0) {
            b(0L);
            return;
        }
        // An end time already passed gives a non-positive duration; the timer then finishes
        // without ticking and publishes 0.
        this.timer = new CountDownTimer(endTime - System.currentTimeMillis(), 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                b(Long.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                b(0L);
                // Drops the finished timer so a later cancelTimer has nothing to cancel.
                timer = null;
            }
        };
        this.timer.start();
    }
}
