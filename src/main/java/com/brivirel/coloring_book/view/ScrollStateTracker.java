/*
 * RecyclerView scroll listener that records whether the list has left the idle state; once true,
 * the flag is never reset by this class.
 */
package com.brivirel.coloring_book.view;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScrollStateTracker extends RecyclerView.OnScrollListener {

    private AtomicBoolean scrolled = new AtomicBoolean(false);

    public ScrollStateTracker(boolean initialScrolled) {
        scrolled.set(initialScrolled);
    }

    public boolean isScrolled() {
        return scrolled.get();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Dragging or settling marks the list scrolled; going back to idle does not clear it.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            scrolled.set(true);
        }
    }
}
