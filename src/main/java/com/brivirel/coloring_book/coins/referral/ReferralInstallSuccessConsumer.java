/*
 * Marks the referral result as ready and publishes the coin count on the referral congratulations
 * view model.
 */
package com.brivirel.coloring_book.coins.referral;

import io.reactivex.functions.Consumer;

/**
 * The install's coins are in: the screen shows them.
 */
final class ReferralInstallSuccessConsumer implements Consumer<Integer> {
    private final CoinsReferralCongratulationsViewModel model;

    ReferralInstallSuccessConsumer(CoinsReferralCongratulationsViewModel model) {
        this.model = model;
    }

    @Override
    public void accept(Integer coins) {
        // Both values go through postValue, so observers receive them on the main thread even when
        // this runs on a background thread.
        CoinsReferralCongratulationsViewModel.access$getReferralResultSource$p(model).postValue(true);
        CoinsReferralCongratulationsViewModel.access$getReferralCountSource$p(model).postValue(coins);
    }
}
