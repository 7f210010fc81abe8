/*
 * Only a true value moves on: the congratulations screen is started from this activity, and this
 * activity then finishes so it leaves the back stack. False and null do nothing.
 */
package com.brivirel.coloring_book.coins;

import androidx.lifecycle.Observer;

/**
 * The reward is ready: the congratulations screen takes over.
 */
final class LockedObserver<T> implements Observer<T> {
    private final CoinsGetMoreActivity activity;

    LockedObserver(CoinsGetMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T ready) {
        if (Boolean.TRUE.equals(ready)) {
            activity.startActivity(CoinsCongratulationsActivity.Companion.createIntent(activity));
            activity.finish();
        }
    }
}
