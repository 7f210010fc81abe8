/*
 * Any click on the view it is attached to calls the bank screen's purchase handler, the same path
 * that a non-null free-trial value takes.
 */
package com.brivirel.coloring_book.coins.bank;

import android.view.View;

/**
 * Starts the premium purchase.
 */
final class PremiumClickListener implements View.OnClickListener {
    private final CoinsBankActivity activity;

    PremiumClickListener(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CoinsBankActivity.accessHandlePurchaseClick(activity);
    }
}
