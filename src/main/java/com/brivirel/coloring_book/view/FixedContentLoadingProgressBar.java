/*
 * Progress bar that appears only after a 500 ms delay and, once shown, stays visible for at least
 * 500 ms before hiding. show and hide post or cancel two runnables on the view's handler and track
 * pending work in shared flags. shownAtMillis is -1 while the bar is not counted as shown.
 */
package com.brivirel.coloring_book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class FixedContentLoadingProgressBar extends ProgressBar {
    boolean hideRequested;
    boolean hideScheduled;
    long shownAtMillis;
    boolean showScheduled;
    private final Runnable hideRunnable;
    private final Runnable showRunnable;

    public FixedContentLoadingProgressBar(Context context) {
        this(context, null);
    }

    public FixedContentLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.shownAtMillis = -1L;
        this.hideScheduled = false;
        this.showScheduled = false;
        this.hideRequested = false;
        // Clears the pending flag and the shown time before hiding, so a later hide treats the bar
        // as not shown.
        this.hideRunnable = () -> {
            this.hideScheduled = false;
            this.shownAtMillis = -1L;
            setVisibility(GONE);
        };
        this.showRunnable = () -> {
            this.showScheduled = false;
            // If a hide arrived after this runnable was posted, the bar does not appear.
            if (!this.hideRequested) {
                this.shownAtMillis = System.currentTimeMillis();
                setVisibility(VISIBLE);
            }
        };
    }

    private void cancelCallbacks() {
        removeCallbacks(this.hideRunnable);
        removeCallbacks(this.showRunnable);
    }

    public void hide() {
        this.hideRequested = true;
        removeCallbacks(this.showRunnable);
        long now = System.currentTimeMillis();
        long diff = now - this.shownAtMillis;
        // Hides at once if the bar was never shown or has been up for 500 ms; otherwise it waits
        // out the rest. For example, shown at 1000 and hidden at 1200 gives a diff of 200, so
        // hiding is posted for 300 ms later.
        if (diff >= 500 || this.shownAtMillis == -1) {
            setVisibility(GONE);
        } else if (!this.hideScheduled) {
            postDelayed(this.hideRunnable, 500 - diff);
            this.hideScheduled = true;
        }
        this.showScheduled = false;
    }

    public void show() {
        // Resetting shownAtMillis and dropping any pending hide makes show restart the delay; a
        // second show while one is pending posts nothing new.
        this.shownAtMillis = -1L;
        this.hideRequested = false;
        removeCallbacks(this.hideRunnable);
        this.hideScheduled = false;
        if (!this.showScheduled) {
            postDelayed(this.showRunnable, 500L);
            this.showScheduled = true;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pending show and hide posts are dropped on attach and on detach; a pending show is
        // posted again on attach.
        cancelCallbacks();
        if (this.showScheduled) {
            postDelayed(this.showRunnable, 500L);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // showScheduled is left set, so onAttachedToWindow can post the pending show again.
        cancelCallbacks();
    }
}
