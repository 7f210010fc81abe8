package com.brivirel.coloring_book.coins.referral;

import android.net.Uri;

import io.reactivex.Single;

/**
 * The link that a user shares to bring in installs: the app's store page with the referral as its
 * install referrer.
 */
final class ReferralLinkProvider {
    static final ReferralLinkProvider INSTANCE = new ReferralLinkProvider();

    private ReferralLinkProvider() {
    }

    Single<Uri> createLink(String packageName) {
        return Single.fromCallable(() -> new Uri.Builder()
                .scheme("https")
                .authority("play.google.com")
                .path("store/apps/details")
                .appendQueryParameter("id", packageName)
                .appendQueryParameter("referrer", "utm_source=referral")
                .build());
    }
}
