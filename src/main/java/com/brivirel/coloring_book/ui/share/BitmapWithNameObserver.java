package com.brivirel.coloring_book.ui.share;

import androidx.lifecycle.Observer;

/**
 * Hands the processed picture and the target app to the share manager.
 */
class BitmapWithNameObserver implements Observer<android.util.Pair<String, android.graphics.Bitmap>> {

    private final ShareActivity activity;

    BitmapWithNameObserver(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(android.util.Pair<String, android.graphics.Bitmap> value) {
        activity.updateFromPair(value);
    }
}
