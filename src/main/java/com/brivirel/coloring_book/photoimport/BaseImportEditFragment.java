/*
 * Base for photo-import screens that show a drawing surface. It sizes the surface container to a
 * square that fits the screen minus insets, centers the progress bar over that square, and fades a
 * filter hint in and out. Subclasses decide through isInsetEnabled, isHintEnabled and
 * onHintShowing whether margins apply and when the hint runs. setupSurfaceLayout needs the view
 * and bound fields to exist, and it waits for two layout passes: one to learn the view size and
 * one to read the surface's final position.
 */
package com.brivirel.coloring_book.photoimport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.utils.display.LayoutUtils;
import com.brivirel.mandala.coloring.book.R;

/**
 * Base class for photo import fragments that contain the drawing surface.
 */
public abstract class BaseImportEditFragment<V extends AdsAwareViewModel> extends ImportBaseFragment<V> {

    /**
     * Bound from the layout by the view binding and sized to a square in setupSurfaceLayout.
     */
    protected FrameLayout surfaceContainer;
    protected TextView filterHint;
    protected FrameLayout progressWrapper;
    protected ProgressBar progressBar;

    /**
     * Holds the one active hint animation; each new request cancels the previous one.
     */
    private ObjectAnimator filterAnimator;

    protected void animateHint(final boolean in) {
        // A fade-in is skipped whenever isHintEnabled() returns true; fade-outs always run.
        if (in && isHintEnabled()) {
            return;
        }
        if (filterAnimator != null) {
            filterAnimator.cancel();
        }
        // Starts from the current alpha, so a fade reversed midway continues from where it stopped
        // instead of jumping. Each fade takes 1500 ms.
        filterAnimator = ObjectAnimator.ofFloat(filterHint, View.ALPHA, filterHint.getAlpha(), in ? 1 : 0);
        filterAnimator.setDuration(1500);
        filterAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        filterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                super.onAnimationStart(animation);
                // Visibility is set when the fade-in starts, so the view is drawn as its alpha
                // rises.
                if (in) {
                    onHintShowing();
                    filterHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // The hint is made GONE only after a fade-out ends, so it stops taking layout
                // space. ObjectAnimator also reports end after cancel, so a cancelled fade-out
                // hides it too.
                if (!in) {
                    filterHint.setVisibility(View.GONE);
                }
            }
        });
        filterAnimator.start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a running fade so its listener does not touch the hint after the view is torn
        // down.
        if (filterAnimator != null) {
            filterAnimator.cancel();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up directly rather than bound. Either may be null, and updateProgressPosition
        // checks for that.
        progressWrapper = view.findViewById(R.id.progressBarWrapper);
        progressBar = view.findViewById(R.id.progressBar);
    }

    protected void setupSurfaceLayout() {
        getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                // Removed on its first call so the sizing runs once per setupSurfaceLayout.
                // getView can be null if the fragment's view is already gone.
                View viewHandle = getView();
                if (viewHandle != null) {
                    viewHandle.removeOnLayoutChangeListener(this);
                }
                final int margin;
                final int hMargin;
                final int adjBottom;
                // Landscape uses fixed inset dimensions. Portrait takes the side margin from
                // LayoutUtils and reserves the color wheel offset at the bottom, less the shadow
                // width.
                if (getResources().getBoolean(R.bool.is_landscape)) {
                    margin = getResources().getDimensionPixelOffset(R.dimen.image_canvas_top_inset);
                    hMargin = getResources().getDimensionPixelOffset(R.dimen.image_canvas_left_inset);
                    adjBottom = getResources().getDimensionPixelOffset(R.dimen.image_canvas_bottom_inset);
                } else {
                    margin = getResources().getDimensionPixelOffset(R.dimen.image_canvas_top_inset);
                    hMargin = LayoutUtils.getSideMargin(getContext());
                    float shadowOffset = getResources().getDimension(R.dimen.shadow_width);
                    adjBottom = LayoutUtils.getColorWheelOffset(getContext()) - (int) shadowOffset;
                }
                // The surface becomes the largest square that fits the free area. For example, a
                // 1080x1920 view with hMargin 40, margin 100 and adjBottom 600 gives min(1000,
                // 1220) = 1000.
                final int minSize = Math.min(getView().getWidth() - hMargin * 2, getView().getHeight() - margin - adjBottom);
                ViewGroup.MarginLayoutParams surfaceLayoutParams = (ViewGroup.MarginLayoutParams) surfaceContainer.getLayoutParams();
                // Without insets the size still changes, but the margins stay as the layout set
                // them.
                if (isInsetEnabled()) {
                    surfaceLayoutParams.topMargin = margin;
                    surfaceLayoutParams.leftMargin = hMargin;
                }
                surfaceLayoutParams.width = minSize;
                surfaceLayoutParams.height = minSize;

                // Layout params changed inside a layout callback apply only on a new pass, so the
                // request is posted rather than made at once.
                getView().post(() -> {
                    final View fragmentView = getView();
                    if (fragmentView != null) {
                        fragmentView.requestLayout();
                    }
                });

                // Waits for the next layout, which carries the new surface size, before placing
                // the progress bar. Posting again lets that pass finish first.
                getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        getView().removeOnLayoutChangeListener(this);
                        getView().post(() -> {
                            if (getView() != null) {
                                updateProgressPosition();
                            }
                        });
                    }
                });
            }
        });
    }

    protected void updateProgressPosition() {
        if (progressWrapper != null && progressBar != null) {
            ViewGroup.MarginLayoutParams progressLayoutParams = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
            // Centers the bar vertically on the surface: top 100, surface height 1000 and bar
            // height 80 give a margin of 100 + 460 = 560.
            progressLayoutParams.topMargin = surfaceContainer.getTop() + (surfaceContainer.getHeight() - progressBar.getHeight()) / 2;
            progressBar.requestLayout();
        }
    }

    protected abstract boolean isInsetEnabled();

    protected abstract boolean isHintEnabled();

    protected abstract void onHintShowing();
}
