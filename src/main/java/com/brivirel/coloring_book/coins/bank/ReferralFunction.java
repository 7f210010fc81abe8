package com.brivirel.coloring_book.coins.bank;

import java.util.List;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Claims the reward of the referred installs that came in: the server marks them rewarded and
 * answers how many were claimed.
 */
final class ReferralFunction implements Function<List<String>, ObservableSource<Integer>> {
    private final CoinsBankViewModel model;

    ReferralFunction(CoinsBankViewModel model) {
        this.model = model;
    }

    @Override
    public ObservableSource<Integer> apply(List<String> installIds) {
        return CoinsBankViewModel.accessReferralRepository(model).claimRewards(installIds).toObservable();
    }
}
