/*
 * Wraps finishing the unlock screen with its return transition in a Runnable, so the finish can be
 * posted and run later.
 */
package com.brivirel.coloring_book.coins.unlock;

/**
 * Closes the screen with its return transition.
 */
final class DismissRunnable implements Runnable {
    private final CoinsUnlockFeatureActivity activity;

    DismissRunnable(CoinsUnlockFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CoinsUnlockFeatureActivity.access$finishWithTransition(activity);
    }
}
