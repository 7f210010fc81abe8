package com.brivirel.coloring_book.image.loader.cache;

import com.brivirel.coloring_book.image.BitmapCache;

/**
 * The memory cache of the pictures scaled for display (one per picture and width), beside the
 * {@link BitmapCache} of the full pictures.
 */
public class MemoryCache extends BitmapCache {
}
