/*
 * Posts true to the referral terms view model's internet error source for each value it receives;
 * the connected flag itself is not read here.
 */
package com.brivirel.coloring_book.coins.referral;

import io.reactivex.functions.Consumer;

/**
 * Offline: the screen tells that the internet is needed.
 */
final class ConnectivityConsumer implements Consumer<Boolean> {
    private final ReferralTermsViewModel model;

    ConnectivityConsumer(ReferralTermsViewModel model) {
        this.model = model;
    }

    @Override
    public void accept(Boolean connected) {
        ReferralTermsViewModel.access$getInternetErrorSource$p(model).postValue(true);
    }
}
