/*
 * Posts each referral Uri to the terms view model's link source with postValue, so observers get
 * it on the main thread.
 */
package com.brivirel.coloring_book.coins.referral;

import android.net.Uri;

import io.reactivex.functions.Consumer;

/**
 * Shows the loaded link.
 */
final class ReferralLinkConsumer implements Consumer<Uri> {
    private final ReferralTermsViewModel model;

    ReferralLinkConsumer(ReferralTermsViewModel model) {
        this.model = model;
    }

    @Override
    public void accept(Uri link) {
        ReferralTermsViewModel.access$getLinkSource$p(model).postValue(link);
    }
}
