/*
 * Puts the string resource id the model emits onto the buy text view; the value is cast to
 * Integer, so it must be a resource id.
 */
package com.brivirel.coloring_book.coins.unlock;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.ViewIds;

/**
 * Names what the coins buy on the coins button.
 */
final class BuyTextObserver<T> implements Observer<T> {
    private final CoinsUnlockFeatureActivity activity;

    BuyTextObserver(CoinsUnlockFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T textId) {
        // A null id leaves the previous text in place instead of clearing it.
        if (textId != null) {
            ((TextView) activity._$_findCachedViewById(ViewIds.tv_buy)).setText((Integer) textId);
        }
    }
}
