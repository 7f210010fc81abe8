package com.brivirel.coloring_book.ui.premium;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click on the purchase button of NoAdsActivity, as its binding sets it: calls onPurchaseClick.
 */
final class PurchaseClickListener extends DebouncingOnClickListener {
    private final NoAdsActivity target;

    PurchaseClickListener(NoAdsActivity_ViewBinding binding, NoAdsActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onPurchaseClick$app_googleAdsRelease();
    }
}
