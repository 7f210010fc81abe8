package com.brivirel.coloring_book.coins.daily_coins;

/**
 * The video was closed: the button is ready again.
 */
final class ClosedCallback implements Runnable {
    private final CoinsDailyActivity activity;

    ClosedCallback(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getViewModel().postEndAnimation();
    }
}
