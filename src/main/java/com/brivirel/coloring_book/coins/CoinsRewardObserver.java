/*
 * Writes each non-null reward into the reward text view with a leading plus sign, so a reward of
 * 15 shows as +15. A null update leaves the text unchanged.
 */
package com.brivirel.coloring_book.coins;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.ViewIds;

/**
 * Shows the reward.
 */
final class CoinsRewardObserver<T> implements Observer<T> {
    private final CoinsCongratulationsActivity activity;

    CoinsRewardObserver(CoinsCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T reward) {
        if (reward != null) {
            ((TextView) activity._$_findCachedViewById(ViewIds.tv_coins_reward)).setText("+" + reward);
        }
    }
}
