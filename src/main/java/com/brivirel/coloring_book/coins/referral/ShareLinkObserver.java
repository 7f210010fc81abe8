package com.brivirel.coloring_book.coins.referral;

import android.content.Intent;

import androidx.lifecycle.Observer;

/**
 * Shares the link through the system's share sheet; a link not loaded yet shares nothing.
 */
final class ShareLinkObserver<T> implements Observer<T> {
    private final ReferralTermsActivity activity;

    ShareLinkObserver(ReferralTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T link) {
        if (link != null) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, link.toString());
            activity.startActivity(Intent.createChooser(send, null));
        }
    }
}
