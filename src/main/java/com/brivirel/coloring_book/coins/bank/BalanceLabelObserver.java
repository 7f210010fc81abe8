/*
 * Expects each value to be an Android Pair whose first item is the lifetime price as a Double; the
 * second item is ignored. A value of another shape throws ClassCastException. Null updates are
 * skipped, and the price is formatted with the activity's currency format.
 */
package com.brivirel.coloring_book.coins.bank;

import android.util.Pair;
import android.widget.TextView;

import androidx.lifecycle.Observer;

/**
 * The lifetime price in the screen's currency format.
 */
final class BalanceLabelObserver<T> implements Observer<T> {
    private final CoinsBankActivity activity;
    private final TextView textView;

    BalanceLabelObserver(CoinsBankActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onChanged(T value) {
        if (value != null) {
            Double lifetimePrice = ((Pair<Double, String>) value).first;
            textView.setText(CoinsBankActivity.accessCurrencyFormat(activity).format(lifetimePrice));
        }
    }
}
