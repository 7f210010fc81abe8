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
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The share screen's picture: the chosen image scaled for display, and the full picture with the
 * chosen filter and vignette computed on the bitmap for sharing.
 */
public class ShareImageProcessor {

    private final ProcessingImageLoader loader;
    private final BehaviorSubject<Image> image = BehaviorSubject.create();
    private volatile Filter filter = Filters.none();
    private volatile float vignette;

    /** The page files are read by the processing loader (its caching loader holds bitmapLoader). */
    ShareImageProcessor(BitmapLoader bitmapLoader, ProcessingImageLoader loader) {
        this.loader = loader;
    }

    void setImage(Image image) {
        this.image.onNext(image);
    }

    Image getImage() {
        return image.getValue();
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

    /** The picture scaled to the width, once an image is set; nothing when it has no files. */
    Maybe<Bitmap> process(Integer width) {
        return image.firstElement().flatMap(current -> Maybe.fromCallable(() -> loader.load(current.getId(), width)));
    }

    /** The full picture with the filter and vignette, once an image is set; nothing when it has no files. */
    Maybe<Bitmap> getProcessedBitmap() {
        return image.firstElement()
                .observeOn(Schedulers.io())
                .flatMap(current -> Maybe.fromCallable(() -> loader.load(current.getId())))
                .map(picture -> applyEffects(picture, filter, vignette));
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
