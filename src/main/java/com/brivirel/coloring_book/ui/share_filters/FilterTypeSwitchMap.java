package com.brivirel.coloring_book.ui.share_filters;

// Maps ShareMode constants to the case indices of a switch over them.
public final class FilterTypeSwitchMap {
    /**
     * Ordinals without a case stay 0, which a switch sends to its default branch.
     */
    public static final int[] $SwitchMap$com$brivirel$coloring_book$ui$share_filters$ShareMode = new int[ShareFilterTab.values().length];

    static {
        $SwitchMap$com$brivirel$coloring_book$ui$share_filters$ShareMode[ShareFilterTab.FILTERS.ordinal()] = 1;
    }
}
