package com.brivirel.coloring_book.coins.bank;

import androidx.lifecycle.Observer;

/**
 * The coins are won: the bank gives way to the congratulations.
 */
final class DismissObserver<T> implements Observer<T> {
    private final CoinsBankActivity activity;

    DismissObserver(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T value) {
        if (Boolean.TRUE.equals(value)) {
            activity.finish();
        }
    }
}
