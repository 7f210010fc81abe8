/*
 * Finishes the referrer install congratulations activity when its result value turns true.
 */
package com.brivirel.coloring_book.coins.referral;

import androidx.lifecycle.Observer;

/**
 * The prize is taken: the screen closes.
 */
final class ReferrerResultObserver<T> implements Observer<T> {
    private final CoinsReferrerInstallCongratulationsActivity activity;

    ReferrerResultObserver(CoinsReferrerInstallCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T result) {
        // Only Boolean.TRUE finishes; false and null leave the screen open.
        if (Boolean.TRUE.equals(result)) {
            activity.finish();
        }
    }
}
