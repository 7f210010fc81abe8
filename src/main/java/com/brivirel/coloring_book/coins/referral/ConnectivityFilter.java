package com.brivirel.coloring_book.coins.referral;

import io.reactivex.functions.Predicate;

/**
 * Lets only the loss of the connection through.
 */
final class ConnectivityFilter implements Predicate<Boolean> {
    static final ConnectivityFilter INSTANCE = new ConnectivityFilter();

    @Override
    public boolean test(Boolean connected) {
        return !connected;
    }
}
