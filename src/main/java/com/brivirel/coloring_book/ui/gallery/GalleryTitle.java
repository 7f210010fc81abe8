/*
 * Marker carrying one title string, set at construction and never changed, since no setter exists.
 */
package com.brivirel.coloring_book.ui.gallery;

import com.brivirel.coloring_book.ui.common.Marker;

public class GalleryTitle implements Marker {

    private String title;

    public GalleryTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
