package com.brivirel.coloring_book.coins.unlock;

import android.view.View;

/**
 * Asks for the premium purchase (the free trial, or the lifetime product).
 */
final class TryForFreeClickListener implements View.OnClickListener {
    private final CoinsUnlockFeatureActivity activity;

    TryForFreeClickListener(CoinsUnlockFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getViewModel().onPurchaseRequested();
    }
}
