/*
 * Marks the referred install as registered and publishes the coin count on the referrer install
 * congratulations view model.
 */
package com.brivirel.coloring_book.coins.referral;

import io.reactivex.functions.Consumer;

/**
 * The install's coins are in: the screen shows them.
 */
final class ReferrerInstallSuccessConsumer implements Consumer<Integer> {
    private final CoinsReferrerInstallCongratulationsViewModel model;

    ReferrerInstallSuccessConsumer(CoinsReferrerInstallCongratulationsViewModel model) {
        this.model = model;
    }

    @Override
    public void accept(Integer coins) {
        // Both values go through postValue, so observers receive them on the main thread even when
        // this runs on a background thread.
        CoinsReferrerInstallCongratulationsViewModel.access$getRegisteredSource$p(model).postValue(true);
        CoinsReferrerInstallCongratulationsViewModel.access$getCountSource$p(model).postValue(coins);
    }
}
