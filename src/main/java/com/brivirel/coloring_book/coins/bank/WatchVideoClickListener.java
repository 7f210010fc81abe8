/*
 * Forwards a tap on the watch-video button to the coins bank activity, which shows the rewarded
 * video; the tapped view is not read.
 */
package com.brivirel.coloring_book.coins.bank;

import android.view.View;

/**
 * Plays a rewarded video for coins.
 */
final class WatchVideoClickListener implements View.OnClickListener {
    private final CoinsBankActivity activity;

    WatchVideoClickListener(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CoinsBankActivity.accessShowRewardedVideo(activity);
    }
}
