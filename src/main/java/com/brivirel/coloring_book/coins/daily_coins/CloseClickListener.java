/*
 * Finishes the daily coins activity on a tap, without claiming any reward; the tapped view is not
 * read.
 */
package com.brivirel.coloring_book.coins.daily_coins;

import android.view.View;

/**
 * Closes the screen.
 */
final class CloseClickListener implements View.OnClickListener {
    private final CoinsDailyActivity activity;

    CloseClickListener(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
