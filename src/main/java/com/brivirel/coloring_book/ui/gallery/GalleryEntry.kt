/*
 * Declares an empty interface that callers can use only as a type tag.
 */
package com.brivirel.coloring_book.ui.gallery

interface GalleryEntry
