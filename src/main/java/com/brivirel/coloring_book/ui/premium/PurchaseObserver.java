/*
 * Writes each price the view model posts onto NoAdsActivity's purchase button as text, through
 * String.valueOf.
 */
package com.brivirel.coloring_book.ui.premium;

import androidx.lifecycle.Observer;

/**
 * Shows the formatted no-ads price on NoAdsActivity's purchase button.
 */
final class PurchaseObserver<T> implements Observer<T> {
    private final NoAdsActivity activity;

    PurchaseObserver(NoAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T price) {
        // A null price, or a button that isn't bound, leaves the button's text as it was.
        if (price != null && activity.getPurchaseButton() != null) {
            activity.getPurchaseButton().setText(String.valueOf(price));
        }
    }
}
