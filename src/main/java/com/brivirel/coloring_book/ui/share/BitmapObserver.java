/*
 * Passes each bitmap the share view model posts straight to ShareActivity.showBitmap, null
 * included, with nothing checked or changed.
 */
package com.brivirel.coloring_book.ui.share;

import androidx.lifecycle.Observer;

/**
 * Shows the loaded picture.
 */
class BitmapObserver implements Observer<android.graphics.Bitmap> {

    private final ShareActivity activity;

    BitmapObserver(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(android.graphics.Bitmap value) {
        activity.showBitmap(value);
    }
}
