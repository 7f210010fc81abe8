package com.brivirel.coloring_book.ui.premium;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click on the close button of NoAdsActivity, as its binding sets it: calls onCloseClick.
 */
final class CloseButtonListener extends DebouncingOnClickListener {
    private final NoAdsActivity target;

    CloseButtonListener(NoAdsActivity_ViewBinding binding, NoAdsActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onCloseClick$app_googleAdsRelease();
    }
}
