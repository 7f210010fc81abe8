/*
 * Sets the title text view to whatever char sequence the model emits; unlike the message and buy
 * observers there is no null check, so null reaches setText.
 */
package com.brivirel.coloring_book.coins.unlock;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.ViewIds;

/**
 * Shows the title (the feature's price in coins).
 */
final class TitleObserver<T> implements Observer<T> {
    private final CoinsUnlockFeatureActivity activity;

    TitleObserver(CoinsUnlockFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T title) {
        ((TextView) activity._$_findCachedViewById(ViewIds.tv_title)).setText((CharSequence) title);
    }
}
