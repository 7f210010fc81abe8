package com.brivirel.coloring_book.ui.gallery;

/**
 * Common type for gallery grid entries; adapters branch on it with instanceof.
 */
public interface GalleryItem {
}
