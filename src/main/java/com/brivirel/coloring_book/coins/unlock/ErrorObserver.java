/*
 * Disables the unlock button when the model's error value is true; false or null leave the button
 * as it is, and nothing here re-enables it.
 */
package com.brivirel.coloring_book.coins.unlock;

import androidx.lifecycle.Observer;

/**
 * Too few coins: the coins button is disabled.
 */
final class ErrorObserver<T> implements Observer<T> {
    private final CoinsUnlockFeatureActivity activity;

    ErrorObserver(CoinsUnlockFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T error) {
        if (Boolean.TRUE.equals(error)) {
            CoinsUnlockFeatureActivity.access$disableUnlockButton(activity);
        }
    }
}
