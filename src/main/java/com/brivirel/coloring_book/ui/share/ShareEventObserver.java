package com.brivirel.coloring_book.ui.share;

import androidx.lifecycle.Observer;

/**
 * The view model found no picture to share: the screen closes.
 */
class ShareEventObserver implements Observer<Void> {

    private final ShareActivity activity;

    ShareEventObserver(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Void value) {
        activity.onFinishRequested(value);
    }
}
