package com.brivirel.coloring_book.ui.premium;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click on a button of PremiumFlowersActivity, as its binding sets it: calls onTrialClick.
 */
final class TrialClickListener extends DebouncingOnClickListener {
    private final PremiumFlowersActivity target;

    TrialClickListener(PremiumFlowersActivity_ViewBinding binding, PremiumFlowersActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onTrialClick();
    }
}
