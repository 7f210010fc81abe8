/*
 * Holds the latest bitmap, filter and vignette, and each setter starts a render with them. A
 * render copies the three values, runs ShareImageProcessor.applyEffects on a single background
 * thread, then posts the result to the main thread. A generation counter lets only the newest
 * render reach the ImageView. shownFilter is set only when a result is shown, so getFilter can lag
 * behind getEffectFilter while work is still running. pause() turns each later render into a
 * pending flag, and resume() runs one render for all of them. The progress bar, watermark and
 * delete button are shown or hidden only by their own setters.
 */
package com.brivirel.coloring_book.view.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.effects.image.filter.Filter;
import com.brivirel.coloring_book.effects.image.filter.Filters;
import com.brivirel.coloring_book.share.WatermarkDrawable;
import com.brivirel.coloring_book.ui.share.ShareImageProcessor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The share screen's picture: the bitmap with the chosen filter and vignette (computed on the
 * bitmap off the main thread), the watermark with its delete button, and a progress indicator.
 * While paused it renders nothing; resume renders what changed meanwhile.
 */
public class ShareImageContainer extends FrameLayout {

    private final ImageView imageView;
    private final ImageView watermarkView;
    private final ImageButton deleteButton;
    private final ProgressBar progressBar;
    /**
     * With no core threads and an unbounded queue, this executor keeps at most one worker thread.
     * Renders therefore run one at a time in the order they were started, and the idle thread
     * exits after one second.
     */
    private final ExecutorService renderer = new ThreadPoolExecutor(0, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Results are posted through this handler because the ImageView may be changed only on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Bitmap bitmap;
    /**
     * The filter asked for last, which a render that is still running may not show yet.
     */
    private Filter effectFilter = Filters.none();
    /**
     * The filter of the bitmap on screen, updated only when a render's result is accepted.
     */
    private Filter shownFilter = Filters.none();
    private float vignette;
    private boolean paused;
    /**
     * Set when a change arrives while paused, so resume() knows a render is owed.
     */
    private boolean renderPending;
    /**
     * Counts started renders; a finished render is shown only if no render has started after it.
     */
    private int renderGeneration;

    public ShareImageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        watermarkView = new ImageView(context);
        // WatermarkDrawable needs an Activity; with any other context the watermark view stays
        // empty.
        if (context instanceof Activity) {
            watermarkView.setImageDrawable(new WatermarkDrawable((Activity) context, AppComponent.get().imageLoader().useSmallWatermark()));
        }
        addView(watermarkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        deleteButton = new ImageButton(context);
        deleteButton.setImageResource(android.R.drawable.ic_delete);
        // The delete button sits in the bottom-end corner, above the watermark, because it is
        // added later.
        addView(deleteButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A null bitmap is stored, but render() then does nothing, so the last image stays on
        // screen.
        render();
    }

    public void setEffectFilter(Filter filter) {
        effectFilter = filter;
        render();
    }

    /** The filter chosen last. */
    public Filter getEffectFilter() {
        return effectFilter;
    }

    /** The filter of the picture shown now. */
    public Filter getFilter() {
        return shownFilter;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
        render();
    }

    public float getVignette() {
        return vignette;
    }

    public void setProgressVisibility(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setWatermarkVisibility(boolean visible) {
        watermarkView.setVisibility(visible ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void pause() {
        // Renders asked for from now on are only marked as pending; a render already running still
        // posts its result.
        paused = true;
    }

    public void resume() {
        paused = false;
        if (renderPending) {
            // Runs one render with the current values, however many changes came while paused.
            render();
        }
    }

    private void render() {
        if (bitmap == null) {
            // Nothing is rendered until a bitmap exists, and no pending flag is set, because
            // setBitmap renders anyway.
            return;
        }
        if (paused) {
            renderPending = true;
            return;
        }
        renderPending = false;
        // For example, setEffectFilter then setVignette start generations 1 and 2; when render 1
        // finishes, 1 != 2, so its result is dropped and only render 2's bitmap is shown.
        final int generation = ++renderGeneration;
        // The values are copied so the worker does not read fields that later setters change.
        final Bitmap source = bitmap;
        final Filter filter = effectFilter;
        final float strength = vignette;
        renderer.execute(() -> {
            Bitmap result = ShareImageProcessor.applyEffects(source, filter, strength);
            mainHandler.post(() -> {
                // A later change has started a newer render; this one is dropped.
                if (generation == renderGeneration) {
                    shownFilter = filter;
                    imageView.setImageBitmap(result);
                }
            });
        });
    }
}
