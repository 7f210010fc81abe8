package com.brivirel.coloring_book.utils.display;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers.
 */
public final class Views {

    private Views() {
    }

    /**
     * Inflates a layout for the given parent without attaching it (as a list item is made).
     */
    public static View inflate(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
