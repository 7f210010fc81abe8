/*
 * Hands each vignette value the view model posts to ShareActivity.onVignetteChanged unchanged;
 * this observer does no scaling and no null check.
 */
package com.brivirel.coloring_book.ui.share;

import androidx.lifecycle.Observer;

/**
 * Applies the vignette page's strength to the picture.
 */
class VignetteProgressObserver implements Observer<Integer> {

    private final ShareActivity activity;

    VignetteProgressObserver(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Integer value) {
        activity.onVignetteChanged(value);
    }
}
