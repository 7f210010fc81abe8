/*
 * Passes a debounced click on the start-premium button to the activity's onClickStart.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The start-premium button's click, bound by GalleryCategoryActivity_ViewBinding.
 */
class StartPremiumClickListener extends DebouncingOnClickListener {

    /**
     * Kept for the listener's whole life, since every click calls into it.
     */
    private final GalleryCategoryActivity target;

    StartPremiumClickListener(GalleryCategoryActivity_ViewBinding binding, GalleryCategoryActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onClickStart();
    }
}
