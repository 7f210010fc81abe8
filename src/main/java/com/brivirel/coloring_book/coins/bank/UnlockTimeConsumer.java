package com.brivirel.coloring_book.coins.bank;

import com.f2prateek.rx.preferences2.Preference;

import io.reactivex.functions.Consumer;

/**
 * A new unlock period restarts the unlock state from it.
 */
final class UnlockTimeConsumer implements Consumer<Long> {
    private final CoinsBankViewModel model;

    UnlockTimeConsumer(CoinsBankViewModel model, Preference<Long> unlockTimePref) {
        this.model = model;
    }

    @Override
    public void accept(Long period) {
        CoinsBankViewModel.accessUpdateUnlockState(model, period);
    }
}
