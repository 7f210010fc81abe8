package com.brivirel.coloring_book.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the last loaded pictures in memory by key, up to an eighth of the heap.
 */
public class BitmapCache {

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** The picture stored under the key, or null. */
    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
