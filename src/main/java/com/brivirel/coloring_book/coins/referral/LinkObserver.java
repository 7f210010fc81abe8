/*
 * Casts each observed value to a Uri and hands it to the referral terms activity to display; no
 * null check is made here.
 */
package com.brivirel.coloring_book.coins.referral;

import android.net.Uri;

import androidx.lifecycle.Observer;

/**
 * Shows the loaded link.
 */
final class LinkObserver<T> implements Observer<T> {
    private final ReferralTermsActivity activity;

    LinkObserver(ReferralTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T link) {
        ReferralTermsActivity.access$showLink(activity, (Uri) link);
    }
}
