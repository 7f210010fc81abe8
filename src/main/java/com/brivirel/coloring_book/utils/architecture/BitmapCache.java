package com.brivirel.coloring_book.utils.architecture;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps of the image pages kept by key, the least recently used dropped first.
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache(int maxSize) {
        super(maxSize);
    }
}
