/*
 * Logs any error of the connectivity stream through Timber; the single shared instance holds no
 * state, so it is reused.
 */
package com.brivirel.coloring_book.coins.referral;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ConnectivityErrorConsumer implements Consumer<Throwable> {
    static final ConnectivityErrorConsumer INSTANCE = new ConnectivityErrorConsumer();

    @Override
    public void accept(Throwable throwable) {
        Timber.e(throwable);
    }
}
