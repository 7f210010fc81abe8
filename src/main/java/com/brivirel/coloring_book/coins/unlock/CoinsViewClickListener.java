/*
 * Opens the screen for getting more coins when the balance view is tapped, building its intent
 * from this activity; this listener does not finish the unlock screen.
 */
package com.brivirel.coloring_book.coins.unlock;

import android.view.View;

import com.brivirel.coloring_book.coins.CoinsGetMoreActivity;

/**
 * The balance leads to more coins.
 */
final class CoinsViewClickListener implements View.OnClickListener {
    private final CoinsUnlockFeatureActivity activity;

    CoinsViewClickListener(CoinsUnlockFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(CoinsGetMoreActivity.Companion.createIntent(activity));
    }
}
