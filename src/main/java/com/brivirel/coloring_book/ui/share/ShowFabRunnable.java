package com.brivirel.coloring_book.ui.share;

/**
 * Shows the share button again after its delay.
 */
class ShowFabRunnable implements Runnable {

    private final ShareActivity activity;

    ShowFabRunnable(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showFab();
    }
}
