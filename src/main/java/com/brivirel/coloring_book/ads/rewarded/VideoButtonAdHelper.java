package com.brivirel.coloring_book.ads.rewarded;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.brivirel.coloring_book.consent.marker.RewardedVideoAction;
import com.brivirel.mandala.coloring.book.R;

/**
 * Drives a watch-video button's image while its rewarded video is on its way: stop(true) (the
 * video isn't loaded yet) shows the wait animation, and the no-video callback runs if no video
 * plays within the rewarded video's timeout; start() (the video plays) and stop(false) end the
 * wait and bring the image back.
 */
public final class VideoButtonAdHelper {
    private final ImageView imageView;
    private final Runnable noVideoCallback;
    private Drawable image;
    private AnimationDrawable waitAnimation;

    public VideoButtonAdHelper(ImageView imageView, Runnable noVideoCallback) {
        this.imageView = imageView;
        this.noVideoCallback = noVideoCallback;
    }

    public void start() {
        endWait();
    }

    public void stop(boolean waitForVideo) {
        if (!waitForVideo) {
            endWait();
            return;
        }
        if (waitAnimation == null) {
            image = imageView.getDrawable();
            waitAnimation = (AnimationDrawable) ContextCompat.getDrawable(imageView.getContext(), R.drawable.coins_wait_animation);
            imageView.setImageDrawable(waitAnimation);
            waitAnimation.start();
        }
        imageView.removeCallbacks(noVideoCallback);
        imageView.postDelayed(noVideoCallback, RewardedVideoAction.Companion.getTimeoutMillis());
    }

    public void release() {
        imageView.removeCallbacks(noVideoCallback);
        if (waitAnimation != null) {
            waitAnimation.stop();
            waitAnimation = null;
        }
    }

    private void endWait() {
        imageView.removeCallbacks(noVideoCallback);
        if (waitAnimation != null) {
            waitAnimation.stop();
            waitAnimation = null;
            imageView.setImageDrawable(image);
        }
    }
}
