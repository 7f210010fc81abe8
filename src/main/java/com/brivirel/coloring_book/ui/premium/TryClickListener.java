package com.brivirel.coloring_book.ui.premium;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click on a button of AllPremiumActivity, as its binding sets it: calls onTryClick.
 */
final class TryClickListener extends DebouncingOnClickListener {
    private final AllPremiumActivity target;

    TryClickListener(AllPremiumActivity_ViewBinding binding, AllPremiumActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onTryClick();
    }
}
