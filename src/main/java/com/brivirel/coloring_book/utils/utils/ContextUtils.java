package com.brivirel.coloring_book.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.view.WindowManager;

public final class ContextUtils {

    /**
     * Screens whose longer side is below this many pixels get the smaller pictures (800 instead
     * of 1600 pixels) from the content server.
     */
    private static final int LARGE_PICTURE_SIZE = 1600;

    private ContextUtils() {
    }

    /**
     * The display's full size in pixels.
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static boolean isSmallScreen(Context context) {
        Point size = getScreenSize(context);
        return Math.max(size.x, size.y) < LARGE_PICTURE_SIZE;
    }

    public static boolean isLowResolutionDevice(Context context) {
        return isSmallScreen(context);
    }

    /**
     * The activity that a view's context wraps, or null.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
