/*
 * Exposes device details to web-page JavaScript through @JavascriptInterface methods: the
 * manufacturer, the orientation as "land" or "port", a screen size class, and a hook for logging
 * JS errors. init must run first, because the orientation and size methods read the stored
 * context.
 */
package app.help;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;

public class JsBridge {
    protected Context context;

    public String interfaceName;

    public void init(Context c) {
        context = c;
        interfaceName = "AndroidFunction";
    }

    @JavascriptInterface
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @JavascriptInterface
    public String getOrientation() {
        int orientation = context.getResources().getConfiguration().orientation;

        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return "land";
            case Configuration.ORIENTATION_PORTRAIT:
                return "port";
        }

        // Any other orientation value, such as undefined, also reads as "port".
        return "port";
    }

    @JavascriptInterface
    public String getSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int realWidth;
        int realHeight;

        // Measures the full display one of three ways: reflection on raw getters for API 13 to 16,
        // getRealSize from API 17, and getWidth/getHeight below API 13.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //!!OLD!!
            //use reflection
            //to get real device width and height

            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");

                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                // Any reflection failure is rethrown unchecked instead of producing a size.
                throw new RuntimeException(e);
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            //!!NEW!!
            Point size = new Point();
            display.getRealSize(size);

            realWidth = size.x;
            realHeight = size.y;
        } else {
            //lower 13
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            realWidth = display.getWidth();
            realHeight = display.getHeight();
        }

        // The smaller side picks the class. For example, 720×1280 gives 720, which is above 600,
        // so "res3"; 480×800 gives 480, so "res2"; anything at or below 300 gives "res1".
        int minSizeDp = realWidth < realHeight ? realWidth : realHeight;

        if (minSizeDp <= 300) return "res1";
        if (minSizeDp <= 600) return "res2";

        return "res3";
    }

    @JavascriptInterface
    public void logException(String msg) {
        Logger.logError("Error in JS: " + msg);
    }

    @JavascriptInterface
    public String getAdditional() {
        return "stub";
    }
}
