/*
 * Glide transformation that renders a project image by handing the source bitmap to an overlay
 * strategy chosen from the image type. transform checks the requested size, swaps the
 * original-size marker for the source's own size, runs the strategy and wraps any new bitmap in a
 * pooled resource. Equality, hash and disk cache key all come from one string built from the
 * project files, modification flag, timestamp, type and texture id, so changing any of them makes
 * Glide treat it as a different transformation.
 */
package com.brivirel.coloring_book.cache2;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivirel.coloring_book.model.ProjectFiles;
import com.brivirel.coloring_book.cache.transform.AlternateOverlayTransform;
import com.brivirel.coloring_book.cache.transform.BaseOverlayTransform;
import com.brivirel.coloring_book.cache.transform.PrimaryOverlayTransform;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class ProjectBitmapTransformation implements Transformation<Bitmap> {

    private static final Charset CHARSET = Charset.forName("UTF-8");

    private final BaseOverlayTransform strategy;
    private final ProjectFiles files;
    private final boolean isModified;
    private final long modifiedTimestamp;
    private final int imageType;
    private final String textureId;

    public ProjectBitmapTransformation(
            BitmapDecoder bitmapDecoder,
            ProjectFiles files,
            boolean isModified,
            long modifiedTimestamp,
            int imageType,
            String textureId) {
        this.files = files;
        this.isModified = isModified;
        this.modifiedTimestamp = modifiedTimestamp;
        this.imageType = imageType;
        this.textureId = textureId;

        // Image type 1 selects the alternate overlay strategy; every other value, including 0 and
        // negatives, selects the primary one.
        strategy = imageType != 1
                ? new PrimaryOverlayTransform(bitmapDecoder, files, isModified, textureId)
                : new AlternateOverlayTransform(bitmapDecoder, files, isModified, textureId);
    }

    @Override
    public final Resource<Bitmap> transform(
            Context context,
            Resource<Bitmap> source,
            int outWidth, int outHeight) {
        // Glide's check accepts positive sizes and Target.SIZE_ORIGINAL, which is
        // Integer.MIN_VALUE; zero and other negative values throw.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth
                    + " or height: " + outHeight
                    + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }

        final BitmapPool pool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        final Bitmap toTransform = source.get();

        // Integer.MIN_VALUE means original size, so that dimension takes the source's own; a
        // 1024x768 source requested at MIN_VALUE by 500 is transformed at 1024 by 500.
        final int outputWidth = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
        final int outputHeight = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;

        final Bitmap transformed = applyTransformation(context, pool, toTransform, outputWidth, outputHeight);

        Resource<Bitmap> result = source;
        // When the strategy returns the source bitmap itself, the source resource is returned as
        // is instead of being wrapped again.
        if (!toTransform.equals(transformed)) {
            result = com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(transformed, pool);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == ProjectBitmapTransformation.class
                && cacheKey().equals(((ProjectBitmapTransformation) o).cacheKey());
    }

    @Override
    public int hashCode() {
        return cacheKey().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // UTF-8 bytes of the same string that equals and hashCode use, so memory and disk cache
        // identity stay in step.
        messageDigest.update(cacheKey().getBytes(CHARSET));
    }

    /**
     * Returns the transformed result.
     *
     * @param context         Context
     * @param pool            pool
     * @param toTransform     The {@link Bitmap} to transform.
     * @param outWidth        The target width of the transformed bitmap.
     * @param outHeight       The target height of the transformed bitmap.
     */
    protected Bitmap applyTransformation(
            Context context,
            BitmapPool pool,
            Bitmap toTransform,
            int outWidth, int outHeight) {
        strategy.transform(context, pool, toTransform, outWidth, outHeight);
        final long time = System.currentTimeMillis();

        final Bitmap result = strategy.transform(context, pool, toTransform, outWidth, outHeight);
        String canvas = files.canvasFile != null ? files.canvasFile.getAbsolutePath() : "";
        timber.log.Timber.d("Transformation time: %dms image=%s", System.currentTimeMillis() - time, canvas);
        return result;
    }

    /**
     * circuitFile is not part of the key, so two instances that differ only in it are equal and
     * share cache entries.
     */
    private String cacheKey() {
        return ProjectBitmapTransformation.class.getName() +
                "{canvasFile=" + files.canvasFile +
                ", drawingFile=" + files.drawingFile +
                ", backgroundFile=" + files.backgroundFile +
                ", isModified=" + isModified +
                ", modifiedTimestamp=" + modifiedTimestamp +
                ", imageType=" + imageType +
                ", textureId=" + textureId +
                '}';
    }

}
