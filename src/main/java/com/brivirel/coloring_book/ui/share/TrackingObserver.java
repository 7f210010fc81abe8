package com.brivirel.coloring_book.ui.share;

import androidx.lifecycle.Observer;

/**
 * Hides the share button while the vignette bar is dragged.
 */
class TrackingObserver implements Observer<Boolean> {

    private final ShareActivity activity;

    TrackingObserver(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean value) {
        activity.onFabStateChanged(value);
    }
}
