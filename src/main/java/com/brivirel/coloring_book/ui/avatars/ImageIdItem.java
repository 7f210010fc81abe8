/*
 * A Marker carrying one image id, which onItemClicked reads to report a click.
 */
package com.brivirel.coloring_book.ui.avatars;

import com.brivirel.coloring_book.ui.common.Marker;

class ImageIdItem implements Marker {
    private String imageId;

    String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
