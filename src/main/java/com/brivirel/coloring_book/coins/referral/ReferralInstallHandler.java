/*
 * Deposits each integer it receives into the coins bank held by the referral congratulations view
 * model, with no check on the amount.
 */
package com.brivirel.coloring_book.coins.referral;

import io.reactivex.functions.Consumer;

/**
 * Deposits the coins of the install.
 */
final class ReferralInstallHandler implements Consumer<Integer> {
    private final CoinsReferralCongratulationsViewModel model;

    ReferralInstallHandler(CoinsReferralCongratulationsViewModel model) {
        this.model = model;
    }

    @Override
    public void accept(Integer coins) {
        CoinsReferralCongratulationsViewModel.access$getCoinsBank$p(model).deposit(coins);
    }
}
