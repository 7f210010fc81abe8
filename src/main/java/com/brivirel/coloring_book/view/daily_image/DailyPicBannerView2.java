/*
 * Banner view that inflates its daily-picture layout, binds its child views and shows a bobbing
 * loading state on the watch button. setLoading(true) swaps the watch icon and text to a waiting
 * state and starts a cyclic translation. When that animation ends or is cancelled, resetWatchViews
 * restores the idle icon, position and text. setLoading, the animation listener and
 * onDetachedFromWindow all share the animator and animating fields. A click listener set on the
 * banner also handles taps on the watch button.
 */
package com.brivirel.coloring_book.view.daily_image;

import android.content.Context;
import android.os.Build;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.ads.timing.AdTimings;
import com.brivirel.coloring_book.utils.DpConverter;
import com.brivirel.mandala.coloring.book.R;

public final class DailyPicBannerView2 extends BaseBannerView {

    @BindView(R.id.image_view) public ImageView imageView;

    @BindView(R.id.button_watch_video) public ConstraintLayout watchButton;
    @BindView(R.id.image_view_watch_video) public ImageView watchImageView;
    @BindView(R.id.text_view_watch_video) public TextView watchTextView;

    private ViewPropertyAnimatorCompat animator;
    private boolean animating;

    public DailyPicBannerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout must be inflated before binding, because ButterKnife.bind looks up the
        // @BindView ids among the children just added and throws if one is missing.
        View.inflate(getContext(), R.layout.layout_daily_pic_banner_2, this);
        ButterKnife.bind(this);
    }

    public final ImageView getImageView() {
        return imageView;
    }

    public final void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public final ConstraintLayout getWatchButton() {
        return watchButton;
    }

    public final void setWatchButton(ConstraintLayout watchButton) {
        this.watchButton = watchButton;
    }

    public final ImageView getWatchImageView() {
        return watchImageView;
    }

    public final void setWatchImageView(ImageView watchImageView) {
        this.watchImageView = watchImageView;
    }

    public final TextView getWatchTextView() {
        return watchTextView;
    }

    public final void setWatchTextView(TextView watchTextView) {
        this.watchTextView = watchTextView;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);

        // watchButton is set only by the bind in the constructor, so the same listener serves taps
        // on the whole banner and on its button.
        watchButton.setOnClickListener(listener);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // A request to load while an animation is already running is ignored, so it is not
        // restarted; a request to stop always passes, and cancelling then fires the listener's
        // cancel callback, which resets the views.
        if (!animating || !isLoading) {
            if (animator != null) {
                animator.cancel();
            }
            animator = null;

            if (isLoading) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    // On KitKat the parent is rendered with a software layer.
                    final ViewParent parent = watchImageView.getParent();
                    if (parent instanceof View) {
                        ((View)parent).setLayerType(LAYER_TYPE_SOFTWARE, null);
                    }
                }

                watchImageView.setImageResource(R.drawable.ic_daily_pic_loading_v2);
                watchTextView.setText(R.string.wait);

                animator = ViewCompat.animate(watchImageView);
                if (animator != null) {
                    // The icon moves by 4 dp, and CycleInterpolator(50) makes it swing 50 times
                    // back and forth over the loading duration; with a 5000 ms duration each swing
                    // lasts 100 ms.
                    animator.withLayer()
                        .translationYBy(new DpConverter(getContext()).dpToPx(4f))
                        .setInterpolator(new CycleInterpolator(50f))
                        .setDuration(AdTimings.Companion.getLoadingDuration())
                        .setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {
                                // animating turns true only when the animation actually starts, so
                                // a second load request that arrives before then still cancels the
                                // animation and starts it again.
                                animating = true;
                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                animating = false;
                                // End and cancel both return the button to its idle look.
                                resetWatchViews();
                            }

                            @Override
                            public void onAnimationCancel(View view) {
                                animating = false;
                                resetWatchViews();
                            }
                        })
                        .start();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling on detach stops the animation on a view that is leaving the window; the
        // cancel callback then clears animating and restores the watch views.
        if (animator != null) {
            animator.cancel();
        }
        animator = null;
    }

    public void resetWatchViews() {
        watchImageView.setImageResource(R.drawable.ic_daily_pic_watch_v2);
        // Resetting translationY undoes whatever offset the cyclic animation left when it stopped
        // part way.
        watchImageView.setTranslationY(0f);
        watchTextView.setText(R.string.receive);
    }
}
