/*
 * Turns a tap on its view into the model's share-click notice, reaching the model through the
 * activity it keeps, on every click.
 */
package com.brivirel.coloring_book.coins.referral;

import android.view.View;

/**
 * Reports the share click to the model.
 */
final class ShareLinkClickListener implements View.OnClickListener {
    private final ReferralTermsActivity activity;

    ShareLinkClickListener(ReferralTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getViewModel().notifyShareClicked();
    }
}
