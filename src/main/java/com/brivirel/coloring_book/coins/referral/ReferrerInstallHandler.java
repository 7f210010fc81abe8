/*
 * Deposits each integer it receives into the coins bank held by the referrer install
 * congratulations view model, with no check on the amount.
 */
package com.brivirel.coloring_book.coins.referral;

import io.reactivex.functions.Consumer;

/**
 * Deposits the coins of the install.
 */
final class ReferrerInstallHandler implements Consumer<Integer> {
    private final CoinsReferrerInstallCongratulationsViewModel model;

    ReferrerInstallHandler(CoinsReferrerInstallCongratulationsViewModel model) {
        this.model = model;
    }

    @Override
    public void accept(Integer coins) {
        CoinsReferrerInstallCongratulationsViewModel.access$getCoinsBank$p(model).deposit(coins);
    }
}
