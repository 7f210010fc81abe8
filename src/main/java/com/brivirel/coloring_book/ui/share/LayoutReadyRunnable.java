package com.brivirel.coloring_book.ui.share;

/**
 * Runs after the picture's first layout, when its width is known.
 */
class LayoutReadyRunnable implements Runnable {

    private final ShareActivity activity;

    LayoutReadyRunnable(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onLayoutReady();
    }
}
