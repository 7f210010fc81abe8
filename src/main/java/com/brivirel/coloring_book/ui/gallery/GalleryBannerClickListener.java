/*
 * Passes a debounced click on the small premium banner to the activity's onClickSmallBanner.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The small premium banner's click, bound by GalleryCategoryActivity_ViewBinding.
 */
class GalleryBannerClickListener extends DebouncingOnClickListener {

    /**
     * Kept for the listener's whole life, since every click calls into it.
     */
    private final GalleryCategoryActivity target;

    GalleryBannerClickListener(GalleryCategoryActivity_ViewBinding binding, GalleryCategoryActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onClickSmallBanner();
    }
}
