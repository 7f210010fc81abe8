package com.brivirel.coloring_book.ui.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.brivirel.coloring_book.cache.BitmapLoader;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.effects.image.filter.Filter;
import com.brivirel.coloring_book.effects.image.filter.Filters;
import com.brivirel.coloring_book.image.loader.ProcessingImageLoader;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The share screen's picture: the chosen image scaled for display, and the full picture with the
 * chosen filter and vignette computed on the bitmap for sharing.
 */
public class ShareImageProcessor {

    private final ProcessingImageLoader loader;
    private volatile Image image;
    private volatile Filter filter = Filters.none();
    private volatile float vignette;

    /** The page files are read by the processing loader (its caching loader holds bitmapLoader). */
    ShareImageProcessor(BitmapLoader bitmapLoader, ProcessingImageLoader loader) {
        this.loader = loader;
    }

    void setImage(Image image) {
        this.image = image;
    }

    Image getImage() {
        return image;
    }

    void setFilter(Filter filter) {
        this.filter = filter;
    }

    void setVignette(float vignette) {
        this.vignette = vignette;
    }

    float getVignette() {
        return vignette;
    }

    /** The picture scaled to the width; nothing until an image is set or when it has no files. */
    Maybe<Bitmap> process(Integer width) {
        return Maybe.fromCallable(() -> image == null ? null : loader.load(image.getId(), width));
    }

    /** The full picture with the filter and vignette; an error when there is none. */
    Single<Bitmap> getProcessedBitmap() {
        return Single.fromCallable(() -> applyEffects(loader.load(image.getId()), filter, vignette))
                .subscribeOn(Schedulers.io());
    }

    /** A new bitmap: the filter applied, then the corners darkened by the vignette (0..1). */
    public static Bitmap applyEffects(Bitmap source, Filter filter, float vignette) {
        Bitmap result = filter != null ? filter.apply(source) : source.copy(Bitmap.Config.ARGB_8888, true);
        if (vignette > 0f) {
            int width = result.getWidth();
            int height = result.getHeight();
            float radius = (float) Math.hypot(width / 2f, height / 2f);
            int edge = Color.argb(Math.round(255 * Math.min(1f, vignette)), 0, 0, 0);
            Paint paint = new Paint();
            paint.setShader(new RadialGradient(width / 2f, height / 2f, radius,
                    new int[]{Color.TRANSPARENT, Color.TRANSPARENT, edge}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            new Canvas(result).drawRect(0, 0, width, height, paint);
        }
        return result;
    }
}
