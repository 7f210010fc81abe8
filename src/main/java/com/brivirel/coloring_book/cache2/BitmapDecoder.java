package com.brivirel.coloring_book.cache2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivirel.coloring_book.texture.BitmapLoader;
import com.brivirel.coloring_book.storage.FileUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.File;

public final class BitmapDecoder {

    private final BitmapLoader loader;

    public BitmapDecoder(BitmapLoader loader) {
        this.loader = loader;
    }

    /**
     * Crops the given Bitmap to the exact size specified.
     * Returns null if cropping fails.
     *
     * @param toCrop The Bitmap to crop and resize.
     */
    public Bitmap cropToSize(Bitmap toCrop, BitmapPool pool, int width, int height) {
        // Any Throwable, out-of-memory errors included, is logged, and null is returned instead of
        // being thrown.
        Bitmap result = null;

        try {
            result = TransformationUtils.centerCrop(pool, toCrop, width, height);
        } catch (Throwable e) {
            timber.log.Timber.e(e);
        }
        return result;
    }

    /**
     * Resize the given bitmap to fill the given dimensions and then crop any edges that
     * are larger than the the given dimensions.
     * Returns null if resizing fails.
     *
     * @param toCrop The bitmap to resize.
     */
    public Bitmap fitToSize(final Bitmap toCrop, BitmapPool pool, int width, int height) {
        // Failures are logged and give null. Callers must handle a null result.
        Bitmap result = null;

        try {
            result = TransformationUtils.fitCenter(pool, toCrop, width, height);
        } catch (Throwable e) {
            timber.log.Timber.e(e);
        }
        return result;
    }

    /**
     * Scale value bitmap to the width and height specified
     *
     * @param bitmap       the bitmap that will be scalable
     * @param targetWidth  targets scale width
     * @param targetHeight targets scale height
     */
    public Bitmap scaleBitmap(final Bitmap bitmap, int targetWidth, int targetHeight) {
        // Falls back to the source bitmap if scaling fails
        Bitmap scaledBitmap = bitmap;
        try {
            // A bitmap already at the target size is returned as is and not recycled.
            if (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight) {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                // The source is recycled once a new bitmap exists. The caller must not use the
                // input afterwards unless it was the value returned.
                if (bitmap != scaledBitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                scaledBitmap = bitmap;
            }
        } catch (Throwable e) {
            timber.log.Timber.e(e);
        }

        return scaledBitmap;
    }

    /**
     * Decodes an image file; a file that cannot be decoded is deleted.
     *
     * @param imageFile An input image file.
     * @param reqWidth  A request width.
     * @param reqHeight A requested height.
     * @return A sampled size loaded Bitmap.
     */
    public Bitmap decodeSampledFile(File imageFile, int reqWidth, int reqHeight) {
        try {
            // Returns null for a null or missing file, for a decode failure, and for any
            // Throwable.
            if (imageFile != null && imageFile.exists()) {
                final DecodeOptionsBuilder builder = new DecodeOptionsBuilder();
                builder.makeMutable();
                builder.useArgb8888();

                final BitmapFactory.Options options = builder.getOptions();
                // The real bounds are read first so calculateSampleSize has values to compare
                // against the request.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageFile.getPath(), options);
                options.inJustDecodeBounds = false;

                // Calculate inSampleSize
                options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

                Bitmap decodedSampledFile = BitmapFactory.decodeFile(imageFile.getPath(), options);
                // A file that fails to decode is deleted, so later loads don't keep retrying it.
                if (decodedSampledFile == null) {
                    FileUtils.deleteRecursively(imageFile);
                }
                return decodedSampledFile;
            }
        } catch (Throwable e) {
            timber.log.Timber.e(e);
        }
        return null;
    }

    public Bitmap decodeSampledPath(String path, int reqWidth) {
        final DecodeOptionsBuilder builder = new DecodeOptionsBuilder();
        builder.makeMutable();
        builder.useArgb8888();
        final BitmapFactory.Options options = builder.getOptions();
        options.outWidth = reqWidth;
        options.outHeight = reqWidth;
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqWidth);
        return loader.loadBitmap(path, options);
    }

    /**
     * Picks the largest power of two that keeps half the size at or above the request. Example:
     * 2000x1500 with request 500x500 gives 2, because 1000/2 and 750/2 would drop below 500.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half height and half width at least the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
                inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
