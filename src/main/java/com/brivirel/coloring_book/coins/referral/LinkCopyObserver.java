/*
 * Casts each observed value to a Uri and hands it to the activity to copy; a value of another type
 * would throw ClassCastException.
 */
package com.brivirel.coloring_book.coins.referral;

import android.net.Uri;

import androidx.lifecycle.Observer;

/**
 * Copies the link to the clipboard.
 */
final class LinkCopyObserver<T> implements Observer<T> {
    private final ReferralTermsActivity activity;

    LinkCopyObserver(ReferralTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T link) {
        ReferralTermsActivity.access$copyLink(activity, (Uri) link);
    }
}
