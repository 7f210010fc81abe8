package com.brivirel.coloring_book.coins.bank;

import android.view.View;

/**
 * Unlimited coins come with premium: the free trial flag decides the offer.
 */
final class UnlimClickListener implements View.OnClickListener {
    private final CoinsBankActivity activity;

    UnlimClickListener(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getViewModel().emitFreeTrialFlag();
    }
}
