package com.brivirel.coloring_book.ui.gallery;

/**
 * Type of the gallery's click handlers (ContentNavigator): what a gallery list and its slider hand
 * their clicks to.
 */
public interface GalleryItem2 {
}
