/*
 * Only a true value finishes the bank activity. False and null are ignored, so posting false never
 * closes the screen.
 */
package com.brivirel.coloring_book.coins.bank;

import androidx.lifecycle.Observer;

/**
 * Closes the bank.
 */
final class CloseObserver<T> implements Observer<T> {
    private final CoinsBankActivity activity;

    CloseObserver(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T value) {
        if (Boolean.TRUE.equals(value)) {
            activity.finish();
        }
    }
}
