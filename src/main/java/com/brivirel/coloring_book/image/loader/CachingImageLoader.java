package com.brivirel.coloring_book.image.loader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.brivirel.coloring_book.cache.BitmapLoader;
import com.brivirel.coloring_book.image.BitmapCache;
import com.brivirel.coloring_book.storage.PageStorage;

import java.io.File;

/**
 * Loads a colored page as one picture: its saved canvas, drawing and outlines (PageStorage) drawn
 * over white, kept in the {@link BitmapCache}. A low-resolution device (ImageLoader) loads it at
 * half the size.
 */
public class CachingImageLoader {

    private final ImageLoader imageLoader;
    private final BitmapCache bitmapCache;
    private final PageStorage imageStore;
    private final FileLoader fileLoader;
    private final BitmapLoader bitmapLoader;

    public CachingImageLoader(ImageLoader imageLoader, BitmapCache bitmapCache, PageStorage imageStore,
                              FileLoader fileLoader, BitmapLoader bitmapLoader) {
        this.imageLoader = imageLoader;
        this.bitmapCache = bitmapCache;
        this.imageStore = imageStore;
        this.fileLoader = fileLoader;
        this.bitmapLoader = bitmapLoader;
    }

    /** The page's picture, or null when it has no saved files. */
    public Bitmap load(String imageId) {
        Bitmap picture = bitmapCache.get(imageId);
        if (picture != null) {
            return picture;
        }
        int maxSize = imageLoader.useSmallWatermark() ? 1024 : 2048;
        File[] layers = {imageStore.getCanvasFile(imageId), imageStore.getDrawingFile(imageId), imageStore.getCircuitFile(imageId)};
        Canvas canvas = null;
        for (File layer : layers) {
            Bitmap bitmap = fileLoader.load(layer, maxSize);
            if (bitmap == null && layer.exists()) {
                // A file that BitmapFactory can't read goes through the app's Glide loader.
                bitmap = bitmapLoader.loadBitmapBlocking(layer);
            }
            if (bitmap == null) continue;
            if (picture == null) {
                picture = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.WHITE);
                canvas = new Canvas(picture);
            }
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, picture.getWidth(), picture.getHeight()), null);
        }
        if (picture != null) {
            bitmapCache.put(imageId, picture);
        }
        return picture;
    }
}
