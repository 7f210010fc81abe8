/*
 * Relays each unlock state to the coins bank activity, which turns the watch-video button on or
 * off from the state's unlocked flag.
 */
package com.brivirel.coloring_book.coins.bank;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.coins.unlock.UnlockState;

/**
 * The watch-video button is on once the coin period has passed.
 */
final class UnlockStateObserver<T> implements Observer<T> {
    private final CoinsBankActivity activity;

    UnlockStateObserver(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T value) {
        // A null state is skipped, so the button keeps its last setting.
        if (value != null) {
            CoinsBankActivity.accessUpdateWatchVideoState(activity, ((UnlockState) value).isUnlocked());
        }
    }
}
