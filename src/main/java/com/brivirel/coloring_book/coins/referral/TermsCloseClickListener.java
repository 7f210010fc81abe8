/*
 * Closes the referral terms screen when its view is tapped, by finishing the activity it was built
 * with.
 */
package com.brivirel.coloring_book.coins.referral;

import android.view.View;

/**
 * Closes the screen.
 */
final class TermsCloseClickListener implements View.OnClickListener {
    private final ReferralTermsActivity activity;

    TermsCloseClickListener(ReferralTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
