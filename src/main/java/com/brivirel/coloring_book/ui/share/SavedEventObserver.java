package com.brivirel.coloring_book.ui.share;

import androidx.lifecycle.Observer;

/**
 * Shows or hides the watermark as the view model says.
 */
class SavedEventObserver implements Observer<Boolean> {

    private final ShareActivity activity;

    SavedEventObserver(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean value) {
        activity.onWatermarkVisibilityChanged(value);
    }
}
