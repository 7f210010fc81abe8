/*
 * Chains GrayscaleFilter, then OverlayBlendFilter built with 0, 0, 0 and 0.6, applied to the gray
 * output.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

public class OverlayFilterGroup extends FilterModel {

    public OverlayFilterGroup() {
        addFilters(
                new GrayscaleFilter(),
                new OverlayBlendFilter(0.0f, 0.0f, 0.0f, 0.6f)
        );
    }
}
