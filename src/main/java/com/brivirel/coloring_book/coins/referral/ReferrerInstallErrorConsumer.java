/*
 * Handles a failed referrer install request by logging the error and clearing the view model's
 * requested flag.
 */
package com.brivirel.coloring_book.coins.referral;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * The request failed: it may be sent again.
 */
final class ReferrerInstallErrorConsumer implements Consumer<Throwable> {
    private final CoinsReferrerInstallCongratulationsViewModel model;

    ReferrerInstallErrorConsumer(CoinsReferrerInstallCongratulationsViewModel model) {
        this.model = model;
    }

    @Override
    public void accept(Throwable throwable) {
        // The error is logged before the flag is cleared, so the failure is recorded even if a
        // retry follows.
        Timber.e(throwable);
        CoinsReferrerInstallCongratulationsViewModel.access$setRequested$p(model, false);
    }
}
