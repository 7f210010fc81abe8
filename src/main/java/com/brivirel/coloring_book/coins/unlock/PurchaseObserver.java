/*
 * Starts the activity's unlock-click handling when the model's purchase value is true; false or
 * null do nothing.
 */
package com.brivirel.coloring_book.coins.unlock;

import androidx.lifecycle.Observer;

/**
 * Starts the premium purchase.
 */
final class PurchaseObserver<T> implements Observer<T> {
    private final CoinsUnlockFeatureActivity activity;

    PurchaseObserver(CoinsUnlockFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T purchase) {
        if (Boolean.TRUE.equals(purchase)) {
            CoinsUnlockFeatureActivity.access$handleUnlockClick(activity);
        }
    }
}
