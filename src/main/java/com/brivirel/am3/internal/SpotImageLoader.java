/*
 * Picks one image of a graphic message for the forced or current orientation and sizes it to the
 * screen, then either downloads it ahead of time with Glide (prefetch) or shows it in an ImageView
 * (loadInto). Both paths take the screen size minus the status bar, pick the image whose base size
 * is nearest the screen's shorter side and scale it with calculateSize. For the same message and
 * orientation they therefore request the same image key at the same size. Every resource lookup
 * uses AppHolder's application, so AppHolder.init must have run.
 */
package com.brivirel.am3.internal;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivirel.am3.model.MessageListener;
import com.brivirel.am3.model.message.GraphicMessage;
import com.brivirel.am3.util.ImageKey;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class SpotImageLoader {

    /**
     * Blocks the calling thread until the download ends, and a failed download comes out as
     * ExecutionException. Returns null without downloading when the orientation has no images.
     */
    public static MessageListener prefetch(GraphicMessage graphicMessage, int forcedOrientation)
            throws InterruptedException, ExecutionException {
        Point screen = getScreenSize(forcedOrientation);
        MessageListener image = selectImage(graphicMessage, forcedOrientation, Math.min(screen.x, screen.y));
        if(image == null) {
            return null;
        }

        Point windowSize = calculateSize(image, screen);

        Glide.with(AppHolder.getApplication())
                .downloadOnly()
                .load(new ImageKey(image.getUrl()))
                .submit(windowSize.x, windowSize.y)
                .get();

        return image;
    }

    public static void loadInto(ImageView imageView, GraphicMessage graphicMessage,
                                int forcedOrientation, RequestListener<Drawable> loadListener) {
        Point screen = getScreenSize(forcedOrientation);
        MessageListener image = selectImage(graphicMessage, forcedOrientation, Math.min(screen.x, screen.y));
        if(image == null) {
            // With no image the listener is told of a failed load with a null exception, model and
            // target, so callers handle it like any other failure.
            loadListener.onLoadFailed(null, null, null, false);
            return;
        }

        Point windowSize = calculateSize(image, screen);

        // The view is sized to the computed window, and the request below decodes at that same
        // size, centred to fit.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = windowSize.x;
        layoutParams.height = windowSize.y;
        imageView.setLayoutParams(layoutParams);

        RequestOptions imageOptions = new RequestOptions()
                .fitCenter()
                .override(windowSize.x, windowSize.y)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(AppHolder.getApplication())
                .load(new ImageKey(image.getUrl()))
                .apply(imageOptions)
                .listener(loadListener)
                .into(imageView);
    }

    // Scales the image to the shorter screen side, then shrinks it further
    // if it is still taller than the screen.
    private static Point calculateSize(MessageListener image, Point screen) {
        // Example: a 1080x1800 screen and an image of base size 540 and 600x1000 give scale 2 and
        // 1200x2000; that is taller than 1800, so it becomes 1080x1800.
        double scale = (double) Math.min(screen.x, screen.y) / image.getBaseSize();
        Point point = new Point();
        point.x = (int) (image.getWidth() * scale);
        point.y = (int) (image.getHeight() * scale);

        if (point.y > screen.y) {
            int height = point.y;
            point.y = screen.y;
            // The compound assignment casts back to int, dropping any fraction.
            point.x *= (double) screen.y / height;
        }

        return point;
    }

    private static Point getScreenSize(int forcedOrientation) {
        DisplayMetrics displayMetrics = AppHolder.getApplication().getResources().getDisplayMetrics();
        Point result = new Point();
        int width = displayMetrics.widthPixels;
        // Example: 1080x1920 pixels with a 63-pixel status bar give 1080x1857 in portrait and
        // 1857x1080 in landscape.
        int height = displayMetrics.heightPixels - getStatusBarHeight();
        // With no forced orientation (0), the device's one is used. Only portrait and landscape
        // fill the point. Any other value returns 0x0.
        int orientation = forcedOrientation != 0
                ? forcedOrientation
                : AppHolder.getApplication().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            result.x = Math.min(width, height);
            result.y = Math.max(width, height);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            result.x = Math.max(width, height);
            result.y = Math.min(width, height);
        }
        return result;
    }

    /**
     * Returns an image for specified orientation with size closest to passed baseSize.
     */
    public static MessageListener selectImage(GraphicMessage graphicMessage,
                                              int forcedOrientation, int baseSize) {
        List<MessageListener> images;

        // Forced orientation, or the device's one when none is forced
        int orientation = forcedOrientation != 0
                ? forcedOrientation
                : AppHolder.getApplication().getResources().getConfiguration().orientation;

        // Any orientation other than portrait, including undefined, takes the landscape list.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            images = graphicMessage.getPortraitImages();
        } else {
            images = graphicMessage.getLandscapeImages();
        }

        if(images == null || images.isEmpty()) {
            return null;
        }

        MessageListener image = null;
        // -1 marks that no candidate has been seen yet, since a size difference is never negative.
        int bestSizeDiff = -1;

        for (MessageListener i : images) {
            int sizeDiff = Math.abs(i.getBaseSize() - baseSize);
            // Strict less-than keeps the first of equally near images: for base size 900, images
            // of 720 and 1080 both differ by 180, and 720 wins.
            if(bestSizeDiff == -1 || sizeDiff < bestSizeDiff) {
                image = i;
                bestSizeDiff = sizeDiff;
            }
        }

        return image;
    }

    public static int getStatusBarHeight() {
        Resources resources = AppHolder.getApplication().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // If the platform has no such dimension, the height is 0 and the screen height is not
        // reduced.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
