/*
 * Any click starts the referral terms screen over the bank without finishing it, so leaving the
 * terms returns to the bank. The clicked view itself is not used.
 */
package com.brivirel.coloring_book.coins.bank;

import android.view.View;

import com.brivirel.coloring_book.coins.referral.ReferralTermsActivity;

/**
 * Opens the referral terms, where the user's link is shared.
 */
final class ShareClickListener implements View.OnClickListener {
    private final CoinsBankActivity activity;

    ShareClickListener(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(ReferralTermsActivity.Companion.createIntent(activity));
    }
}
