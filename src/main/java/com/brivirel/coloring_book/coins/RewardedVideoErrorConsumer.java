/*
 * Logs each throwable it receives through Timber and does nothing else. Being stateless, the one
 * shared instance can serve any subscription.
 */
package com.brivirel.coloring_book.coins;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class RewardedVideoErrorConsumer implements Consumer<Throwable> {
    static final RewardedVideoErrorConsumer INSTANCE = new RewardedVideoErrorConsumer();

    @Override
    public void accept(Throwable throwable) {
        Timber.e(throwable);
    }
}
