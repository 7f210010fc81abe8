package com.brivirel.coloring_book.coins.bank;

import android.view.View;

import com.brivirel.coloring_book.coins.referral.ReferralInfoActivity;

/**
 * A long press on the share button shows the stored referral state.
 */
final class ShareLongClickListener implements View.OnLongClickListener {
    private final CoinsBankActivity activity;

    ShareLongClickListener(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.startActivity(ReferralInfoActivity.Companion.createIntent(activity));
        return true;
    }
}
