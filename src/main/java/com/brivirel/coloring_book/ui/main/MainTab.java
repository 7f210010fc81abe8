package com.brivirel.coloring_book.ui.main;

/**
 * Application tabs with their positions.
 */
public enum MainTab {
    /**
     * Positions match declaration order; keep them unique because forPosition returns the first
     * match.
     */
    GALLERY(0), INSPIRE(1), CREATE(2), PROFILE(3);

    private final int position;

    MainTab(int position) {
        this.position = position;
    }

    /**
     * Resolves tab for defined position.
     *
     * @param position Position of tab.
     * @return Tab at given position if present otherwise null.
     */
    public static MainTab forPosition(int position) {
        for (MainTab tab : MainTab.values()) {
            if (tab.getPosition() == position) {
                return tab;
            }
        }
        return null;
    }

    /**
     * @return Position of the tab.
     */
    public int getPosition() {
        return position;
    }
}
