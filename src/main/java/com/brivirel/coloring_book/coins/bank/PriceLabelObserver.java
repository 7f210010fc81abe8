/*
 * Casts every value to String and sets it on the premium description text view, null included, so
 * a null update clears the text. A value that is not a String throws ClassCastException.
 */
package com.brivirel.coloring_book.coins.bank;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.ViewIds;

/**
 * Shows the subscription price on the premium button.
 */
final class PriceLabelObserver<T> implements Observer<T> {
    private final CoinsBankActivity activity;

    PriceLabelObserver(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T value) {
        ((TextView) activity._$_findCachedViewById(ViewIds.text_view_get_premium_description)).setText((String) value);
    }
}
