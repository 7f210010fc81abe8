/*
 * Animates snowflake images falling across a FrameLayout while its lifecycle owner is started. On
 * start it checks once whether the gallery view model's Christmas flag is true. If so, it starts a
 * chain on a main-looper handler in which each run adds one snowflake and schedules the next. Each
 * snowflake gets a Y animator whose end listener removes the view and lowers the count that caps
 * the container at 40. On stop, pending spawns are dropped and running animators are cancelled.
 */
package com.brivirel.coloring_book.christmas.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivirel.coloring_book.ui.gallery.GalleryViewModel;
import com.brivirel.mandala.coloring.book.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import timber.log.Timber;

public final class ChristmasSnowflakesAnimator implements LifecycleObserver {
    public static final Companion companion = new Companion();
    private final LinkedList<ObjectAnimator> activeAnimators;
    private final DisplayMetrics displayMetrics;
    private final Handler handler;
    private final FrameLayout snowflakesContainer;
    /**
     * Number of snowflake views now in the container; addSnowflake raises it and removeSnowflake
     * lowers it.
     */
    private int snowflakeCount;
    private final int snowflakeColor;
    private final float snowflakeSize;
    private final Random random;
    /**
     * Gate checked by each spawn run and by the fall listener; it is false only between
     * stopSnowfall and the next startSnowfall.
     */
    private boolean running;
    private final GalleryViewModel viewModel;

    public ChristmasSnowflakesAnimator(GalleryViewModel viewModel, FrameLayout snowflakesContainer, Resources resources) {
        this.viewModel = viewModel;
        this.snowflakesContainer = snowflakesContainer;
        this.snowflakeColor = ContextCompat.getColor(this.snowflakesContainer.getContext(), R.color.snowflake_color);
        this.snowflakeSize = resources.getDimension(R.dimen.christmas_snowflake_size);
        this.displayMetrics = resources.getDisplayMetrics();
        this.random = new Random();
        this.handler = new Handler(Looper.getMainLooper());
        this.running = true;
        this.activeAnimators = new LinkedList<>();
    }

    private final float randomHorizontalPosition() {
        // X is spread evenly across the screen width in pixels; for example, 0.25 on a 1080 px
        // display gives 270.
        return this.random.nextFloat() * ((float) this.displayMetrics.widthPixels);
    }

    private final long randomFallDuration() {
        // Fall time runs from 30 to just under 60 seconds; nextFloat 0.5 gives 45000 ms.
        return (long) (((float) 30000) + (this.random.nextFloat() * ((float) 30000)));
    }

    private final long randomSpawnDelay() {
        // The delay between spawns runs from 500 to just under 1500 ms.
        return (long) (this.random.nextFloat() * ((float) 1000) + ((float) 500));
    }

    private final void addSnowflake() {
        Timber.tag("SNOWFLAKES").d("Snowflakes count: %s", Integer.valueOf(this.snowflakeCount));
        // At 40 snowflakes this does nothing, but the spawn chain keeps rescheduling, so new
        // flakes appear as old ones are removed.
        if (this.snowflakeCount < 40) {
            Context context = this.snowflakesContainer.getContext();
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.ic_christmas_snowflake);
            DrawableCompat.setTint(imageView.getDrawable(), this.snowflakeColor);
            imageView.setLayoutParams(new FrameLayout.LayoutParams((int) this.snowflakeSize, (int) this.snowflakeSize));
            // nextFloat lies in [0, 1). A value of 0.6 shrinks the flake to 60%, while 0.2 falls
            // under the 0.35 cutoff and leaves the scale at 1.
            float scale = this.random.nextFloat();
            // Rotation is a whole number of degrees from 0 to 179.
            float rotation = (float) this.random.nextInt(180);
            // Small random scales are skipped so the snowflake keeps its full size
            if (((double) scale) >= 0.35d) {
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
            }
            imageView.setRotation(rotation);
            this.snowflakesContainer.addView(imageView);
            imageView.setX(randomHorizontalPosition());
            animateSnowflakeFall(imageView);
            this.snowflakeCount++;
        }
    }

    private final void animateSnowflakeFall(ImageView imageView) {
        // Falls from the view's current Y to the display height in pixels, whatever the
        // container's own size.
        ObjectAnimator snowFlakeAnimatorY = ObjectAnimator.ofFloat(imageView, View.Y, imageView.getY(), (float) this.displayMetrics.heightPixels);
        snowFlakeAnimatorY.setDuration(randomFallDuration());
        // Each flake starts and ends slowly and moves fastest mid-fall.
        snowFlakeAnimatorY.setInterpolator(new AccelerateDecelerateInterpolator());
        snowFlakeAnimatorY.addListener(new SnowflakeFallListener(this, imageView));
        snowFlakeAnimatorY.start();
        // Kept so stopSnowfall can cancel it. The end listener removes it once it finishes.
        this.activeAnimators.add(snowFlakeAnimatorY);
    }

    private final void scheduleNextSnowflake() {
        // Each SpawnSnowflakeRunnable posts the next one, so a single call keeps the chain going
        // until running turns false or the handler queue is cleared.
        this.handler.postDelayed(new SpawnSnowflakeRunnable(this), randomSpawnDelay());
    }

    private final void removeSnowflake(ImageView imageView) {
        if (imageView != null) {
            this.snowflakesContainer.removeView(imageView);
            this.snowflakeCount--;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void startSnowfall() {
        this.running = true;
        // The flag is read once through getValue, not observed, so snowfall starts only if the
        // flag is already true at ON_START; a null or false value only sets running.
        LiveData<Boolean> christmasEventVisible = this.viewModel.christmasEventNeedToShow();
        Boolean value = christmasEventVisible.getValue();
        if (value != null && value.booleanValue()) {
            // Posting defers the first scheduling to the main loop, so the first flake appears
            // only after one more random delay.
            this.handler.post(new StartSnowfallRunnable(this));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void stopSnowfall() {
        this.running = false;
        // cancel runs each animator's end listener, which removes its view and lowers the count;
        // the listener leaves the list alone here because running is already false.
        Iterator it = this.activeAnimators.iterator();
        while (it.hasNext()) {
            ((ObjectAnimator) it.next()).cancel();
        }
        this.activeAnimators.clear();
        // A null token removes every pending spawn and start runnable on this handler.
        this.handler.removeCallbacksAndMessages(null);
    }

    private final boolean isRunning() {
        return this.running;
    }

    /**
     * Links a finished or cancelled fall back to its view so that the view can be removed.
     */
    static final class SnowflakeFallListener extends AnimatorListenerAdapter {

        final ChristmasSnowflakesAnimator animator;

        final ImageView snowflake;

        SnowflakeFallListener(ChristmasSnowflakesAnimator christmasSnowflakesAnimator, ImageView imageView) {
            this.animator = christmasSnowflakesAnimator;
            this.snowflake = imageView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // While stopped, stopSnowfall is iterating the list and clears it itself.
            if (this.animator.isRunning()) {
                this.animator.activeAnimators.remove(animation);
            }
            this.animator.removeSnowflake(this.snowflake);
        }
    }

    static final class StartSnowfallRunnable implements Runnable {

        final ChristmasSnowflakesAnimator animator;

        StartSnowfallRunnable(ChristmasSnowflakesAnimator christmasSnowflakesAnimator) {
            this.animator = christmasSnowflakesAnimator;
        }

        @Override
        public final void run() {
            this.animator.scheduleNextSnowflake();
        }
    }

    static final class SpawnSnowflakeRunnable implements Runnable {

        final ChristmasSnowflakesAnimator animator;

        SpawnSnowflakeRunnable(ChristmasSnowflakesAnimator christmasSnowflakesAnimator) {
            this.animator = christmasSnowflakesAnimator;
        }

        @Override
        public final void run() {
            // When running is false the chain ends here, because nothing is rescheduled.
            if (this.animator.isRunning()) {
                this.animator.addSnowflake();
                this.animator.scheduleNextSnowflake();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
