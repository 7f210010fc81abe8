/*
 * Field-less gallery entry; GalleryAdapter treats any two instances as the same item.
 */
package com.brivirel.coloring_book.ui.gallery;

public class PremiumItem implements GalleryItem {
}
