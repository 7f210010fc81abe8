package com.brivirel.coloring_book.holiday_event;

import android.view.View;

// Swallows clicks on the popup body so they don't reach the root view, which closes the screen.
final class ConsumeClickListener implements android.view.View.OnClickListener {
    public static final ConsumeClickListener INSTANCE;

    /**
     * Empty on purpose; the click is consumed here and goes nowhere else.
     */
    @Override
    public final void onClick(View it) {
    }

    private ConsumeClickListener() {
    }

    static {
        ConsumeClickListener instance = new ConsumeClickListener();
        INSTANCE = instance;
    }
}
