/*
 * Sizes the coloring screen's bottom color wheel and the image canvas's side margins from the
 * display size and dimension resources, so that the square canvas and the wheel fit together in
 * the height left after the bars. getColorWheelSize and getSideMargin both run the same
 * computation in computeLayoutSize and each picks one of its two results. getColorWheelOffset
 * builds on the wheel size. Each call reads the display and resources again, so the values follow
 * the current window size.
 */
package com.brivirel.coloring_book.utils.display;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.mandala.coloring.book.R;

import timber.log.Timber;

public final class LayoutUtils {
    /**
     * Inflates with attachToRoot false: the parent supplies the layout params, but the caller must
     * add the returned view itself.
     */
    public static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public static int getColorWheelSize(Context context) {
        return computeLayoutSize(context, true);
    }

    public static int getSideMargin(Context context) {
        return computeLayoutSize(context, false);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name; getIdentifier returns 0 when no such
        // resource exists, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getColorWheelOffset(Context context) {
        // Adds the palette edit offset to the final wheel size, the same kind of sum
        // computeLayoutSize uses for the bottom area's height.
        return getColorWheelSize(context) + ((int) context.getResources().getDimension(R.dimen.palette_edit_offset));
    }

    // Returns the color wheel size when isWheel is set, otherwise the canvas side margin.
    private static int computeLayoutSize(Context context, boolean isWheel) {
        float adHeight = context.getResources().getDimension(R.dimen.ad_banner_height);
        float actionBarHeight = context.getResources().getDimension(R.dimen.action_bar_height);
        float statusBarHeight = getStatusBarHeight(context);
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        // Gives the height left for the canvas after the action bar, the status bar and, unless
        // the no-ads purchase is set, the ad banner; for example 1920 - 150 - 60 - 150 = 1560.
        int maxImageHeight = (screenHeight - ((int) actionBarHeight)) - ((int) statusBarHeight);
        boolean isAdsDisabled = ((Boolean) ColoringBookComponent.getInstance().getAppSettings().hasNoAdsInapp().get()).booleanValue();
        if (!isAdsDisabled) {
            maxImageHeight -= (int) adHeight;
        }
        int availableHeight = maxImageHeight - ((int) context.getResources().getDimension(R.dimen.image_canvas_top_inset));
        float padding = context.getResources().getDimension(R.dimen.image_canvas_left_inset);
        // The canvas is square, so its side is the screen width less the left inset on both sides;
        // for example 1080 - 2*20 = 1040.
        int maxImageSize = screenWidth - ((int) (2.0f * padding));
        float selectedPaletteSize = context.getResources().getDimension(R.dimen.palette_selected);
        float paletteEditOffset = context.getResources().getDimension(R.dimen.palette_edit_offset);
        float undoButtonSize = context.getResources().getDimension(R.dimen.undo_redo_width);
        float undoSpacing = context.getResources().getDimension(R.dimen.undo_redo_padding);
        float maxWheelSize = 2.5f * context.getResources().getDimension(R.dimen.center_small_with_shadow);
        int wheelSize = (int) maxWheelSize;
        // The wheel width is capped by the room beside two undo/redo buttons and four spacings,
        // and by 2.5 times the center size; for example 1080 - (40 + 200) = 840, capped to 500.
        int fittedWheelSize = screenWidth - ((4 * ((int) undoSpacing)) + ((int) (2.0f * undoButtonSize)));
        if (fittedWheelSize > wheelSize) {
            fittedWheelSize = wheelSize;
        }
        int bottomHeight = ((int) paletteEditOffset) + fittedWheelSize;
        int selectedWheelSize = (int) selectedPaletteSize;
        // The wheel never goes below the selected palette size, and bottomHeight is raised to
        // match.
        if (fittedWheelSize < selectedWheelSize) {
            bottomHeight = selectedWheelSize + (int) paletteEditOffset;
            fittedWheelSize = selectedWheelSize;
        }
        // A negative overlap means the canvas plus the bottom area exceed the available height;
        // continuing the example with an offset of 50 and a top inset of 40, 1520 - 1040 - 550 =
        // -70.
        int overlap = (availableHeight - maxImageSize) - bottomHeight;
        Timber.tag("Views").d("overlap = %s", Integer.valueOf(overlap));
        if (isWheel) {
            // The wheel shrinks by the overlap only while it stays at least the selected palette
            // size: 500 - 70 = 430 is returned, but with an overlap of -250 the result 250 is too
            // small, so the selected size of 300 is kept.
            if (overlap < 0) {
                int shrunkWheelSize = fittedWheelSize + overlap;
                if (shrunkWheelSize >= selectedPaletteSize) {
                    selectedWheelSize = shrunkWheelSize;
                }
            } else if (fittedWheelSize > selectedPaletteSize) {
                selectedWheelSize = fittedWheelSize;
            }
            Timber.tag("Views").d("colorWheelSize = %s", Integer.valueOf(selectedWheelSize));
            return selectedWheelSize;
        }
        int margin = (int) padding;
        // When the wheel cannot shrink enough, the canvas is narrowed instead by half the
        // shortfall, less half the shadow width; for example (300 - 250)/2 = 25, plus 20, minus 5
        // gives 40. Otherwise the margin is the plain inset.
        if (overlap < 0 && fittedWheelSize + overlap < selectedPaletteSize) {
            margin = (((int) ((selectedPaletteSize - (fittedWheelSize + overlap)) / 2.0f)) + margin) - ((int) (context.getResources().getDimension(R.dimen.shadow_width) / 2.0f));
        }
        Timber.tag("Views").d("sideMargin = %s", Integer.valueOf(margin));
        return margin;
    }
}
