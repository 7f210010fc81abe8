package com.brivirel.coloring_book.coins.referral;

import android.view.View;

/**
 * The coins of the install are already in the bank: taking the prize closes the screen.
 */
final class ReferralTakePrizeClickListener implements View.OnClickListener {
    private final CoinsReferralCongratulationsActivity activity;

    ReferralTakePrizeClickListener(CoinsReferralCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
