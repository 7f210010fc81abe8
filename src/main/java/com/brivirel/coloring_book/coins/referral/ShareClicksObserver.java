package com.brivirel.coloring_book.coins.referral;

import androidx.lifecycle.Observer;

/**
 * A share click asks the model for the link to share.
 */
final class ShareClicksObserver<T> implements Observer<T> {
    private final ReferralTermsActivity activity;

    ShareClicksObserver(ReferralTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T clicked) {
        if (Boolean.TRUE.equals(clicked)) {
            activity.getViewModel().onShareLinkRequested();
        }
    }
}
