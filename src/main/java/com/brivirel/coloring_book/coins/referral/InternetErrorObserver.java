/*
 * Watches the referral terms screen's internet error value and asks the activity to show its
 * internet error.
 */
package com.brivirel.coloring_book.coins.referral;

import androidx.lifecycle.Observer;

/**
 * Shows the check-internet message.
 */
final class InternetErrorObserver<T> implements Observer<T> {
    private final ReferralTermsActivity activity;

    InternetErrorObserver(ReferralTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T error) {
        // Only Boolean.TRUE shows the message; false, null or any other value is ignored.
        if (Boolean.TRUE.equals(error)) {
            ReferralTermsActivity.access$showInternetError(activity);
        }
    }
}
