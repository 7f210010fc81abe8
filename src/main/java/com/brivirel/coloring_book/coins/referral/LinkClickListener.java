/*
 * Turns a tap on the link into a copy request on the referral terms view model; the tapped view is
 * not read.
 */
package com.brivirel.coloring_book.coins.referral;

import android.view.View;

/**
 * A tap on the link copies it.
 */
final class LinkClickListener implements View.OnClickListener {
    private final ReferralTermsActivity activity;

    LinkClickListener(ReferralTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getViewModel().onLinkCopyRequested();
    }
}
