package com.brivirel.coloring_book.coins.bank;

import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.Maybe;
import io.reactivex.Observable;

/**
 * The user's coins: the balance is kept in the preferences, deposits add to it and every change
 * is seen by the balance stream.
 */
public class CoinsBank {
    private final AppPreferences preferences;

    public CoinsBank(AppPreferences preferences) {
        this.preferences = preferences;
    }

    public Observable<Integer> balanceUpdates() {
        return preferences.coinsCountPref().asObservable();
    }

    public Maybe<Integer> currentBalance() {
        return Maybe.fromCallable(() -> preferences.coinsCountPref().get());
    }

    public synchronized void deposit(int amount) {
        preferences.coinsCountPref().set(preferences.coinsCountPref().get() + amount);
    }
}
