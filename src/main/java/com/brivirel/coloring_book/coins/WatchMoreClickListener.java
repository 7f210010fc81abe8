package com.brivirel.coloring_book.coins;

import android.view.View;

/**
 * Asks for another rewarded video, which is offered once the coin period has passed.
 */
final class WatchMoreClickListener implements View.OnClickListener {
    private final CoinsCongratulationsActivity activity;

    WatchMoreClickListener(CoinsCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CoinsCongratulationsActivity.callCheckCoinsUnlock(activity);
    }
}
