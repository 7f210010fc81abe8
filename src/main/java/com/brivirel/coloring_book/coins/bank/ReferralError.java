/*
 * Logs each throwable through Timber as an error and does nothing else. The one stateless instance
 * can be shared.
 */
package com.brivirel.coloring_book.coins.bank;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ReferralError implements Consumer<Throwable> {
    static final ReferralError INSTANCE = new ReferralError();

    @Override
    public void accept(Throwable throwable) {
        Timber.e(throwable);
    }
}
