/*
 * Daily-picture banner with a headline whose marked part is enlarged, and a watch button that
 * spins while a rewarded video loads. The constructor inflates the layout, binds views through
 * ButterKnife and builds the headline span. setLoading switches the button between its loading and
 * idle look, driving a rotation whose length comes from RewardedVideoManager's duration;
 * resetWatchButton restores the idle look when that animation ends or is cancelled. Click
 * listeners set on the banner are also set on the watch button.
 */
package com.brivirel.coloring_book.view.daily_image;

import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.ads.rewarded.RewardedVideoManager;
import com.brivirel.mandala.coloring.book.R;

public final class DailyPicBannerView1 extends DailyPicBannerBase {

    @BindView(R.id.image_view)
    @NonNull
    public ImageView imageView;
    @BindView(R.id.text_view_1)
    @NonNull
    public TextView textView1;
    @BindView(R.id.button_watch_video)
    @NonNull
    public ConstraintLayout watchButton;
    @BindView(R.id.image_view_watch_video)
    @NonNull
    public ImageView watchImageView;
    @BindView(R.id.text_view_watch_video)
    @NonNull
    public TextView watchTextView;
    /**
     * The running rotation, kept so that a later setLoading call or a detach can cancel it.
     */
    @Nullable
    private ViewPropertyAnimatorCompat animator;
    /**
     * True from animation start until end or cancel; setLoading uses it to ignore repeated loading
     * requests while spinning.
     */
    private boolean animating;


    public DailyPicBannerView1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.layout_daily_pic_banner_1, this);
        ButterKnife.bind(this);

        // The first and the last ';' mark the enlarged part of the text and are removed from it.
        String text = context.getString(R.string.free_daily_pic);
        // Stay -1 when no marker is found. Example: "Get ;free; pic" gives start 4, becomes "Get
        // free; pic", then end 8, and finally "Get free pic" with span 4 to 8 covering "free".
        int boldStartIndex = -1;
        int boldEndIndex = -1;
        {
            final String searchString = ";";
            for (int i = 0, length = text.length(); i < length; i++) {
                if (text.charAt(i) == searchString.charAt(0)) {
                    boldStartIndex = i;
                    break;
                } else {
                    boldStartIndex = -1;
                }
            }
            // After the first ';' is cut out, the start index points at the first marked
            // character.
            if (boldStartIndex > -1) text = text.substring(0, boldStartIndex) + text.substring(boldStartIndex + 1);
            // This search runs after the first marker is removed, so the index is already relative
            // to the shortened text and serves as the exclusive span end.
            for (int i = text.length() - 1; i >= 0; i--) {
                if (text.charAt(i) == searchString.charAt(0)) {
                    boldEndIndex = i;
                    break;
                } else {
                    boldEndIndex = -1;
                }
            }
            if (boldEndIndex > -1) text = text.substring(0, boldEndIndex) + text.substring(boldEndIndex + 1);
        }
        final SpannableString spannableString = new SpannableString(text);
        // 1.2f draws the marked part at 120% of the view's text size; EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge outside the span.
        spannableString.setSpan(new RelativeSizeSpan(1.2f), boldStartIndex, boldEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView1.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Restores the idle look (watch icon, zero rotation, receive label); called when the spin ends
     * or is cancelled.
     */
    @Override
    public void resetWatchButton() {
        watchImageView.setImageResource(R.drawable.ic_daily_pic_watch_v1_purple);
        watchImageView.setRotation(0);
        watchTextView.setText(R.string.receive);
    }

    /**
     * A loading request during a running spin is ignored. Otherwise any current animation is
     * cancelled first, and its cancel callback resets the button, so setLoading(false) alone
     * returns to idle.
     */
    @Override
    public void setLoading(boolean loading) {
        if (animating && loading) return;
        if (animator != null) animator.cancel();
        animator = null;

        if (loading) {
            // On KitKat only, the button's parent is switched to software rendering before the
            // layered animation starts.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                final ViewParent parent = watchImageView.getParent();
                if (parent instanceof View) ((View) parent).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            watchImageView.setImageResource(R.drawable.ic_daily_pic_loading_v1_purple);
            watchTextView.setText(R.string.wait);

            animator = ViewCompat.animate(watchImageView);
            // One full turn per second of video duration: a 3000 ms duration gives 3000 / 1000 *
            // 360 = 1080 degrees over 3 seconds.
            if (animator != null) animator.withLayer()
                    .rotationBy(RewardedVideoManager.instance.getDuration() / 1000.0F * 360)
                    .setDuration(RewardedVideoManager.instance.getDuration())
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            animating = false;
                            resetWatchButton();
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            animating = false;
                            resetWatchButton();
                        }
                    }).start();
        }
    }

    /**
     * Cancelling on detach stops the spin, and the cancel callback leaves the button idle for the
     * next time it is shown.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animator != null) animator.cancel();
        animator = null;
    }

    /**
     * The same listener goes to the watch button, so taps there reach the container as well as
     * taps on the banner body; null clears both.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        watchButton.setOnClickListener(l);
    }
}
