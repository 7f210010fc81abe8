/*
 * Sets or resets the brightness of a single activity window. The input is a percentage clamped to
 * 1 through 100 and converted to the 0 to 1 scale that screenBrightness uses.
 */
package com.brivirel.coloring_book.nightstand.monitor;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class WindowBrightness {

    public static void setBrightness(Activity a, float brightness) {
        // Example: 150 becomes 1.0, 0.5 becomes 0.01, and 40 becomes 0.4. The lower bound keeps
        // the window from going fully dark.
        if (brightness > 100) {
            brightness = 100;
        } else if (brightness < 1) {
            brightness = 1;
        }
        apply(brightness / 100.0f, a.getWindow());
    }

    public static void reset(Activity a) {
        // A screenBrightness of -1 makes the window follow the system brightness again.
        apply(-1, a.getWindow());
    }

    private static void apply(float brightness, Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The attributes are written back with setAttributes, because changing the returned object
        // alone does not update the window.
        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
    }
}
