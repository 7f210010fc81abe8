/*
 * Handles a failed referral install request by logging the error and clearing the view model's
 * requested flag.
 */
package com.brivirel.coloring_book.coins.referral;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * The request failed: it may be sent again.
 */
final class ReferralInstallErrorConsumer implements Consumer<Throwable> {
    private final CoinsReferralCongratulationsViewModel model;

    ReferralInstallErrorConsumer(CoinsReferralCongratulationsViewModel model) {
        this.model = model;
    }

    @Override
    public void accept(Throwable throwable) {
        // The error is logged before the flag is cleared, so the failure is recorded even if a
        // retry follows.
        Timber.e(throwable);
        CoinsReferralCongratulationsViewModel.access$setRequested$p(model, false);
    }
}
