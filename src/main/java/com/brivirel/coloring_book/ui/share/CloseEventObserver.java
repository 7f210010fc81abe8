package com.brivirel.coloring_book.ui.share;

import androidx.lifecycle.Observer;

/**
 * The watermark can't be removed yet: the screen offers to unlock it.
 */
class CloseEventObserver implements Observer<Void> {

    private final ShareActivity activity;

    CloseEventObserver(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Void value) {
        activity.onWatermarkRequested(value);
    }
}
