/*
 * Each non-null value is cast to Integer and passed as the count to the referral congratulations
 * intent, which opens over the bank. The bank is not finished, so closing that screen returns
 * here. Null is skipped.
 */
package com.brivirel.coloring_book.coins.bank;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.coins.referral.CoinsReferralCongratulationsActivity;

/**
 * Referred installs were rewarded: their congratulations screen shows the coins.
 */
final class RewardCountObserver<T> implements Observer<T> {
    private final CoinsBankActivity activity;

    RewardCountObserver(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T value) {
        if (value != null) {
            activity.startActivity(CoinsReferralCongratulationsActivity.Companion.createIntent(activity, (Integer) value));
        }
    }
}
