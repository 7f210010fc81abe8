package com.brivirel.coloring_book.coins;

import android.view.View;

/**
 * The reward is already in the bank: claiming it closes the screen.
 */
final class ClaimClickListener implements View.OnClickListener {
    private final CoinsCongratulationsActivity activity;

    ClaimClickListener(CoinsCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
