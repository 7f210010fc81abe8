/*
 * Filter choices for the artworks list, each keyed by an int code.
 */
package com.brivirel.coloring_book.ui.my_artworks;

public enum MyArtworksFilter {
    UNDEFINED(-1),
    ALL_PICTURES(0),
    IMPORTED(1);

    private final int code;

    MyArtworksFilter(int code) {
        this.code = code;
    }

    public static MyArtworksFilter fromCode(int code) {
        // Any unmatched code, such as 5, gives UNDEFINED rather than null.
        for (MyArtworksFilter value : values())
            if (value.code == code) return value;

        return UNDEFINED;
    }

}
