package com.brivirel.coloring_book.coins.referral;

import android.view.View;

/**
 * Taking the prize posts the result, which closes the screen.
 */
final class ReferrerTakePrizeClickListener implements View.OnClickListener {
    private final CoinsReferrerInstallCongratulationsActivity activity;

    ReferrerTakePrizeClickListener(CoinsReferrerInstallCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getViewModel().postResult();
    }
}
