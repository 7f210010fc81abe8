/*
 * Any non-null value, whatever its content, starts the purchase flow through the bank screen's
 * static helper. Only null is ignored, so even false triggers the purchase.
 */
package com.brivirel.coloring_book.coins.bank;

import androidx.lifecycle.Observer;

/**
 * The unlimited button starts the premium purchase.
 */
final class FreeTrialObserver<T> implements Observer<T> {
    private final CoinsBankActivity activity;

    FreeTrialObserver(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T value) {
        if (value != null) {
            CoinsBankActivity.accessHandlePurchaseClick(activity);
        }
    }
}
