package com.brivirel.coloring_book.coins;

import android.view.View;

/**
 * Asks for a rewarded video, which is offered once the coin period has passed.
 */
final class WatchClickListener implements View.OnClickListener {
    private final CoinsGetMoreActivity activity;

    WatchClickListener(CoinsGetMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CoinsGetMoreActivity.accessCheckVideoAvailability(activity);
    }
}
