/*
 * Closes the referrer install congratulations screen when its coins flag turns true.
 */
package com.brivirel.coloring_book.coins.referral;

import androidx.lifecycle.Observer;

/**
 * A true coins flag (an active subscription) closes the screen.
 */
final class ReferrerCoinsFlagObserver<T> implements Observer<T> {
    private final CoinsReferrerInstallCongratulationsActivity activity;

    ReferrerCoinsFlagObserver(CoinsReferrerInstallCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T flag) {
        // Only Boolean.TRUE finishes; false and null leave the screen open.
        if (Boolean.TRUE.equals(flag)) {
            activity.finish();
        }
    }
}
