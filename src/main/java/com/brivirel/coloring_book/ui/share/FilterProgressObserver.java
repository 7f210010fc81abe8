package com.brivirel.coloring_book.ui.share;

import androidx.lifecycle.Observer;

/**
 * Hides the share button while the filter list scrolls.
 */
class FilterProgressObserver implements Observer<Boolean> {

    private final ShareActivity activity;

    FilterProgressObserver(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean value) {
        activity.onSharingStateChanged(value);
    }
}
