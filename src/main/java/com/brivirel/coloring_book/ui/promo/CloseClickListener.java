package com.brivirel.coloring_book.ui.promo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click on a button of SubscriptionPromoActivity, as its binding sets it: calls onCloseClick.
 */
final class CloseClickListener extends DebouncingOnClickListener {
    private final SubscriptionPromoActivity target;

    CloseClickListener(SubscriptionPromoActivity_ViewBinding binding, SubscriptionPromoActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onCloseClick();
    }
}
