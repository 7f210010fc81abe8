package com.brivirel.coloring_book.coins;

import android.app.Activity;

import androidx.lifecycle.Observer;

/**
 * A true coins flag (an active subscription, or the screen asked to close) closes the coins screen.
 */
public final class CoinsFlagObserver<T> implements Observer<T> {
    private final Activity activity;

    public CoinsFlagObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T flag) {
        if (Boolean.TRUE.equals(flag)) {
            activity.finish();
        }
    }
}
