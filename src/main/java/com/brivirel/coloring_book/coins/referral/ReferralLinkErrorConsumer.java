/*
 * Logs any failure of the referral link stream through Timber; the one shared instance holds no
 * state.
 */
package com.brivirel.coloring_book.coins.referral;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ReferralLinkErrorConsumer implements Consumer<Throwable> {
    static final ReferralLinkErrorConsumer INSTANCE = new ReferralLinkErrorConsumer();

    @Override
    public void accept(Throwable throwable) {
        Timber.e(throwable);
    }
}
