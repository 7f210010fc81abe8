/*
 * Marker for artwork entries, making them usable as paging items.
 */
package com.brivirel.coloring_book.gallery

import com.brivirel.coloring_book.paging.PageItem

interface ArtworkItem : PageItem
