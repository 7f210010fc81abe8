package com.brivirel.coloring_book.ui.promo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click on a button of SubscriptionPromoActivity, as its binding sets it: calls onTrialClick.
 */
final class TrialClickListener extends DebouncingOnClickListener {
    private final SubscriptionPromoActivity target;

    TrialClickListener(SubscriptionPromoActivity_ViewBinding binding, SubscriptionPromoActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onTrialClick();
    }
}
