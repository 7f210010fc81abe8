/*
 * Sends a tap on the unlock button to the model as a reward request; the model decides what
 * follows.
 */
package com.brivirel.coloring_book.coins.unlock;

import android.view.View;

/**
 * Asks to unlock the feature for coins.
 */
final class UnlockClickListener implements View.OnClickListener {
    private final CoinsUnlockFeatureActivity activity;

    UnlockClickListener(CoinsUnlockFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getViewModel().onRewardRequested();
    }
}
