package com.brivirel.coloring_book.coins.unlock;

import androidx.lifecycle.Observer;

/**
 * The model closes the screen (nothing to unlock, or the user is premium).
 */
final class CloseObserver<T> implements Observer<T> {
    private final CoinsUnlockFeatureActivity activity;

    CloseObserver(CoinsUnlockFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T close) {
        if (Boolean.TRUE.equals(close)) {
            CoinsUnlockFeatureActivity.access$postDismissDelayed(activity);
        }
    }
}
