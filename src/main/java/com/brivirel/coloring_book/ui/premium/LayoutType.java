package com.brivirel.coloring_book.ui.premium;

import com.brivirel.mandala.coloring.book.R;

/**
 * The layouts of the premium screens that name theirs by type: GRID for GridPremiumActivity.
 */
public enum LayoutType {
    GRID(R.layout.activity_premium_grid);

    private final int value;

    LayoutType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
