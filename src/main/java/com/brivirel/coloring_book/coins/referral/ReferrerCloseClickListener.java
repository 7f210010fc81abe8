/*
 * Finishes the referrer install congratulations activity on a tap; the tapped view is not read and
 * no prize is taken.
 */
package com.brivirel.coloring_book.coins.referral;

import android.view.View;

/**
 * Closes the screen.
 */
final class ReferrerCloseClickListener implements View.OnClickListener {
    private final CoinsReferrerInstallCongratulationsActivity activity;

    ReferrerCloseClickListener(CoinsReferrerInstallCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
