package com.brivirel.coloring_book.coins.bank;

import io.reactivex.functions.Function;

/**
 * Grants the reward of the claimed installs and hands the count on.
 */
final class ReferralMapper implements Function<Integer, Integer> {
    private final CoinsBankViewModel model;

    ReferralMapper(CoinsBankViewModel model) {
        this.model = model;
    }

    @Override
    public Integer apply(Integer claimed) {
        CoinsBankViewModel.accessGrantReferralReward(model, claimed);
        return claimed;
    }
}
