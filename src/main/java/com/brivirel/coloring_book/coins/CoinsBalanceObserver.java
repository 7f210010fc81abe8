/*
 * Writes each non-null balance into the balance text view as its decimal string, so 120 shows as
 * 120. A null update leaves the last shown value in place.
 */
package com.brivirel.coloring_book.coins;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.ViewIds;

/**
 * Shows the balance.
 */
final class CoinsBalanceObserver<T> implements Observer<T> {
    private final CoinsCongratulationsActivity activity;

    CoinsBalanceObserver(CoinsCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T balance) {
        if (balance != null) {
            ((TextView) activity._$_findCachedViewById(ViewIds.tv_coins_count)).setText(String.valueOf(balance));
        }
    }
}
