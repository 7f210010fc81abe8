package com.brivirel.coloring_book.image.loader;

import android.graphics.Bitmap;

import com.brivirel.coloring_book.image.BitmapCache;
import com.brivirel.coloring_book.image.loader.cache.MemoryCache;

/**
 * Gives a page's picture scaled to a width for display (kept in the {@link MemoryCache}), and the
 * full picture (from the {@link CachingImageLoader}) for sharing.
 */
public class ProcessingImageLoader {

    private final CachingImageLoader cachingLoader;
    private final MemoryCache memoryCache;

    /**
     * The caching loader keeps the full pictures in bitmapCache and applies imageLoader's
     * low-resolution rule; this loader adds the scaled copies.
     */
    public ProcessingImageLoader(ImageLoader imageLoader, CachingImageLoader cachingLoader,
                                 BitmapCache bitmapCache, MemoryCache memoryCache) {
        this.cachingLoader = cachingLoader;
        this.memoryCache = memoryCache;
    }

    /** The full picture, or null when the page has none. */
    public Bitmap load(String imageId) {
        return cachingLoader.load(imageId);
    }

    /** The picture scaled to the width (never up), or null when the page has none. */
    public Bitmap load(String imageId, int width) {
        String key = imageId + "@" + width;
        Bitmap scaled = memoryCache.get(key);
        if (scaled != null) {
            return scaled;
        }
        Bitmap picture = cachingLoader.load(imageId);
        if (picture == null) {
            return null;
        }
        if (picture.getWidth() <= width) {
            scaled = picture;
        } else {
            int height = Math.max(1, Math.round(picture.getHeight() * (float) width / picture.getWidth()));
            scaled = Bitmap.createScaledBitmap(picture, width, height, true);
        }
        memoryCache.put(key, scaled);
        return scaled;
    }
}
