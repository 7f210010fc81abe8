package com.brivirel.coloring_book.coins.referral;

import androidx.lifecycle.Observer;

/**
 * A true coins flag (an active subscription) closes the screen.
 */
final class ReferralCoinsFlagObserver<T> implements Observer<T> {
    private final CoinsReferralCongratulationsActivity activity;

    ReferralCoinsFlagObserver(CoinsReferralCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T flag) {
        if (Boolean.TRUE.equals(flag)) {
            activity.finish();
        }
    }
}
