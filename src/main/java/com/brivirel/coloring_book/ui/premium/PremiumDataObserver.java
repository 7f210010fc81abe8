package com.brivirel.coloring_book.ui.premium;

import androidx.lifecycle.Observer;

/**
 * Rebinds PremiumActivity's prices on each premium state the view model posts.
 */
final class PremiumDataObserver implements Observer<Boolean> {
    private final PremiumActivity activity;

    PremiumDataObserver(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean value) {
        activity.onPremiumDataChanged(value);
    }
}
