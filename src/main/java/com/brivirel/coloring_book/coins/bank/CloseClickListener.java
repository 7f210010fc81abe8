/*
 * Does not finish the activity itself. It emits a close event on the model, and the bank closes
 * only when an observer of that event reacts to it.
 */
package com.brivirel.coloring_book.coins.bank;

import android.view.View;

/**
 * Asks the model to close the bank.
 */
final class CloseClickListener implements View.OnClickListener {
    private final CoinsBankActivity activity;

    CloseClickListener(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getViewModel().emitCloseEvent();
    }
}
