package com.brivirel.coloring_book.ads;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Turns a rewarded-video button's icon while its video loads. When the loading ends without a
 * video, the end listener hears it (the screens show their "no videos" message there). A secret
 * picture's unlock reports to it directly.
 */
public class RewardIconAnimator implements SecretUnlockCallback {

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private final View icon;
    private OnAnimationEndListener listener;
    private ObjectAnimator rotation;

    public RewardIconAnimator(View icon, OnAnimationEndListener listener) {
        this.icon = icon;
        this.listener = listener;
    }

    public boolean isAnimating() {
        return rotation != null;
    }

    public void animate(boolean active) {
        animate(active, false);
    }

    /**
     * Starts turning the icon, or stops it; a stop after a failed loading tells the end listener.
     */
    public void animate(boolean active, boolean failed) {
        if (active) {
            if (rotation == null && icon != null) {
                rotation = ObjectAnimator.ofFloat(icon, View.ROTATION, 0f, 360f);
                rotation.setDuration(1000);
                rotation.setRepeatCount(ValueAnimator.INFINITE);
                rotation.setInterpolator(new LinearInterpolator());
                rotation.start();
            }
            return;
        }
        cancel();
        if (failed && listener != null) {
            listener.onAnimationEnd();
        }
    }

    @Override
    public void onUnlockResult(boolean loading) {
        animate(loading);
    }

    @Override
    public void onUnlockResult(boolean loading, boolean failed) {
        animate(loading, failed);
    }

    public void setActive(boolean active) {
        animate(active);
    }

    public void setLoading(boolean loading) {
        animate(loading);
    }

    public void finishLoading(boolean loading, boolean failed) {
        animate(loading, failed);
    }

    public void finishAnimation(boolean active, boolean failed) {
        animate(active, failed);
    }

    public void updateState(boolean loading, boolean failed) {
        animate(loading, failed);
    }

    public void setVisible(boolean visible, boolean animated) {
        if (icon == null) {
            return;
        }
        if (!visible) {
            cancel();
        }
        icon.animate().cancel();
        if (animated) {
            icon.setVisibility(View.VISIBLE);
            icon.animate().alpha(visible ? 1f : 0f).withEndAction(() -> icon.setVisibility(visible ? View.VISIBLE : View.GONE));
        } else {
            icon.setAlpha(1f);
            icon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stops turning the icon without telling the end listener.
     */
    public void cancel() {
        if (rotation != null) {
            rotation.cancel();
            rotation = null;
            if (icon != null) {
                icon.setRotation(0f);
            }
        }
    }

    public void release() {
        cancel();
        listener = null;
    }
}
