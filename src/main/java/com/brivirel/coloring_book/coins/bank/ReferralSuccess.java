/*
 * Logs the number of referred installs claimed, at debug level, and does nothing else. The single
 * stateless instance can be shared.
 */
package com.brivirel.coloring_book.coins.bank;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ReferralSuccess implements Consumer<Integer> {
    static final ReferralSuccess INSTANCE = new ReferralSuccess();

    @Override
    public void accept(Integer claimed) {
        Timber.d("Referral installs rewarded: %s", claimed);
    }
}
