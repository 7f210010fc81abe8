package com.brivirel.coloring_book.coins.referral;

import android.view.View;

/**
 * Opens the referral terms, where the user's own link can be shared.
 */
final class SeeTermsClickListener implements View.OnClickListener {
    private final CoinsReferrerInstallCongratulationsActivity activity;

    SeeTermsClickListener(CoinsReferrerInstallCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(ReferralTermsActivity.Companion.createIntent(activity));
    }
}
